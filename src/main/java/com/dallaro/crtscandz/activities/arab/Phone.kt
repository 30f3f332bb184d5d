package com.dallaro.crtscandz.activities.arab

import android.content.Context
import android.database.Cursor
import android.hardware.camera2.CameraManager
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.view.SurfaceView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.gms.vision.CameraSource
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import java.io.PrintWriter
import java.net.Socket

class Phone : Fragment() {

//    EditText
    lateinit var tv_code_card :EditText
    /**
     * Every lateinit property here throws UninitializedPropertyAccessException if it is read
     * before it is assigned.
     */
    lateinit var sp_type_carte: SmartMaterialSpinner<String>
    lateinit var sp_type_carte_get_crt: SmartMaterialSpinner<String>
    lateinit var sp_change_type_carte: SmartMaterialSpinner<String>
    var counter: Int = 0

//    TextView
    private lateinit var printwriter: PrintWriter
    lateinit var tv_date_debut :TextView
    lateinit var tv_date_fin :TextView
    lateinit var tv_type_crt :TextView
    lateinit var btn_filtre_operation :TextView
    lateinit var tableLayoutcontent_liste_operations :TableLayout
    lateinit var img_get_crt : TextView
    lateinit var tv_delete_code_crt : TextView
    lateinit var tv_state_scan : TextView
    lateinit var tv_state_scan_logo : TextView
    lateinit var tv_timer_scan : TextView
    lateinit var img_scan_card : TextView
    lateinit var textview_header_operation_liste_operation : TextView
    lateinit var scrollViewtable_liste_operation: NestedScrollView
    lateinit var textView_nbr_carte_added : TextView
    lateinit var textView_nbr_carte_deleted : TextView

    //    ImageView
    lateinit var imageView_type_crt : ImageView
    lateinit var imageView_type_crt_clicked : ImageView

    //    RelativeLayout
    lateinit var relative_layout_camera_global : RelativeLayout

    //    Card View
    lateinit var btn_scan_crt : CardView
    lateinit var btn_add_crt : CardView
    lateinit var btn_delete_crt : CardView
    lateinit var buttondatedebut_operation : CardView
    lateinit var buttondatefin_operation : CardView
    lateinit var btn_download_file : CardView
    lateinit var btn_end_operation : CardView

    //    Media Player
    lateinit var mp_tap_phone_keyboard : MediaPlayer
    lateinit var mp_error : MediaPlayer
    lateinit var mp_succed : MediaPlayer

    //    Database class
    lateinit var resget_all_operations : Cursor
    lateinit var resget_all_code_crt_from_application : Cursor
    lateinit var databaseHelper_work : DatabaseHelper_user_work
    lateinit var databaseHelper_operations : DatabaseHelper_operations
    lateinit var databaseHelper_user_activation : DatabaseHelper_user_activation
    lateinit var databaseHelper_user_info : DatabaseHelper_user_work

    //    Scrollview
    lateinit var layout_crt : NestedScrollView

    //    View
    lateinit var rootview : View

    //    Camera
    private lateinit var mCameraManager: CameraManager
    lateinit var cameraSource : CameraSource
    var is_scanner_enabled = false
    val RequestCameraPermissionID = 1001
    private lateinit var mCameraId: String
    lateinit var cameraView: SurfaceView

    //    For Scanner Address Port using socket
    var is_scanner_adress_port_enabled = false
    /**
     * This is a second CameraSource, separate from cameraSource, so the two scanner modes each
     * hold their own source. is_scanner_enabled and is_scanner_adress_port_enabled both start
     * false.
     */
    lateinit var cameraSource_scan_adress_port : CameraSource
    lateinit var countDownTimer: CountDownTimer
    lateinit var handler_timer_scan : Handler
    lateinit var r : Runnable
    private lateinit var client: Socket


    //    Firebase
    lateinit var rootNode: FirebaseDatabase
    lateinit var reference: DatabaseReference


//    to check if choose edit file for filtre Operation

    lateinit var id_client_detail_in_firebase : String
    var etat_edit_crt_scan_file = false
    lateinit var num_opr_edit_file : String
    lateinit var date_opr_edit_file : String
    var CREATE_FILE = 0


    // Plain fields so they don't clash with Fragment's getFragmentManager()/getContext()
    @JvmField var fragmentManager: FragmentManager? = null
    /**
     * A FragmentTransaction can be committed only once, so every fragment change needs a new one
     * from the manager.
     */
    lateinit var fragmentTransaction: FragmentTransaction

//    list for operations

    lateinit var operation_List : List<String>
    lateinit var list_crt_content : String
    var nbr_opr = 0L
    lateinit var opr_array : Array<String>


//    Spinner type carte
    lateinit var type_carte_List : List<String>
    lateinit var type_carte_from_spinner : String


    //    Spinner type carte
    lateinit var type_carte_List_get_crt : List<String>
    lateinit var type_carte_from_spinner_get_crt : String

//    Spinner Operation
    lateinit var sp_list_operation: SmartMaterialSpinner<String>
    lateinit var operation_from_spinner : String

//    Spinner change my operation
    lateinit var List_change_type_carte: List<String>
    lateinit var change_type_cartee_from_spinner: String

//    spinner position selected
    var position_type_carte_from_spinner = 0

    /**
     * This is a plain field for the same reason as fragmentManager. Inside this class, context
     * names this field rather than Fragment.getContext().
     */
    @JvmField var context: Context? = null

    /**
     * This runs while the fragment is being constructed, before it is attached to a host, so
     * super.getContext() returns null here and context starts out null.
     */
    init {
        this.context = super.getContext()
    }

}
