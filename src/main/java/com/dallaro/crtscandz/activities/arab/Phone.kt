/*
 * Records prepaid card codes by card type in SQLite, grouped into numbered operations, and exports
 * them. Codes are typed or read by live camera text recognition. The add button or the auto-scan
 * countdown checks length and duplicates, then takePhoto stores the row and saves a PixelCopy of
 * the preview to Pictures. type_carte_from_spinner, set by the type spinner, is shared state
 * behind every length rule, file name and query, and the selected operation's text is parsed back
 * into its id. A licence state in SQLite, written by the Firebase activation dialogs, gates each
 * action; exports go to a text file or over TCP sockets.
 */
package com.dallaro.crtscandz.activities.arab

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Vibrator
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import com.dallaro.crtscandz.other_classes.Global_variable
import com.dallaro.crtscandz.other_classes.Scanned_crt
import com.developer.kalert.KAlertDialog
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.makeramen.roundedimageview.RoundedImageView
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import es.dmoral.toasty.Toasty
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.OutputStream
import java.io.PrintWriter
import java.net.Socket
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.Timer
import java.util.TimerTask

/**
 * The inner dialog classes below read and write this fragment's fields directly: the selected
 * type, the selected operation text and the edit-mode fields. What a dialog acts on therefore
 * depends on the spinners' state at the moment it opens or is clicked, not on values passed to it.
 */
class Phone : Fragment() {

//    EditText
    lateinit var tv_code_card :EditText
    /**
     * Main card-type spinner. Its items are built in spinner_type_carte, and its selected index,
     * not the type name, is what gets saved and restored across restarts.
     */
    lateinit var sp_type_carte: SmartMaterialSpinner<String>
    /**
     * Type spinner inside the image lookup dialog. It is separate from sp_type_carte, so looking
     * up an image never changes the type the main screen records under.
     */
    lateinit var sp_type_carte_get_crt: SmartMaterialSpinner<String>
    /**
     * Spinner of the type-change dialog. It only offers types whose codes have the same digit
     * count as the operation being moved.
     */
    lateinit var sp_change_type_carte: SmartMaterialSpinner<String>
    /**
     * Seconds left in the current auto-scan countdown. scan_each_time resets it each period and
     * decrements it on every tick. ImageSender only shows its send error toast while it is 0.
     */
    var counter: Int = 0

//    TextView
    private lateinit var printwriter: PrintWriter
    /**
     * Start and end of the operation filter, shown as yyyy/MM/dd. The date queries read them back
     * as text, so any text put here must keep that exact format.
     */
    lateinit var tv_date_debut :TextView
    lateinit var tv_date_fin :TextView
    lateinit var tv_type_crt :TextView
    lateinit var btn_filtre_operation :TextView
    /**
     * Card table of the selected operation, cleared and refilled by infotable_liste_operations.
     */
    lateinit var tableLayoutcontent_liste_operations :TableLayout
    lateinit var img_get_crt : TextView
    lateinit var tv_delete_code_crt : TextView
    lateinit var tv_state_scan : TextView
    lateinit var tv_state_scan_logo : TextView
    lateinit var tv_timer_scan : TextView
    lateinit var img_scan_card : TextView
    lateinit var textview_header_operation_liste_operation : TextView
    lateinit var scrollViewtable_liste_operation: NestedScrollView
    /**
     * Session counters shown while scanning. The delete handler parses their text as integers, so
     * they must only ever hold digits.
     */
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
    /**
     * Cursor of codes for the file dialog; it is opened and closed inside a single showDialog
     * call.
     */
    lateinit var resget_all_code_crt_from_application : Cursor
    lateinit var databaseHelper_work : DatabaseHelper_user_work
    lateinit var databaseHelper_operations : DatabaseHelper_operations
    lateinit var databaseHelper_user_activation : DatabaseHelper_user_activation
    /**
     * Settings such as theme, scan mode, auto-scan period, spinner position and saved server go
     * through this helper instance.
     */
    lateinit var databaseHelper_user_info : DatabaseHelper_user_work

    //    Scrollview
    lateinit var layout_crt : NestedScrollView

    //    View
    lateinit var rootview : View

    //    Camera
    private lateinit var mCameraManager: CameraManager
    /**
     * Replaced on every camera_scan_api call. The surface callbacks read this field when they
     * fire, so they start and stop whichever instance it holds at that moment.
     */
    lateinit var cameraSource : CameraSource
    /**
     * Gate checked on the UI thread for every batch of recognized text. getTextFromImage only runs
     * while this is true, and each parser branch sets it back to false once it accepts a code, so
     * one press of scan yields one code.
     */
    var is_scanner_enabled = false
    val RequestCameraPermissionID = 1001
    private lateinit var mCameraId: String
    lateinit var cameraView: SurfaceView

    //    For Scanner Address Port using socket
    var is_scanner_adress_port_enabled = false
    /**
     * Separate camera source for the address/port scanner of the socket dialogs, so it never
     * replaces the card scanner's source. is_scanner_adress_port_enabled, declared just above,
     * gates its text the same way is_scanner_enabled gates the card scanner.
     */
    lateinit var cameraSource_scan_adress_port : CameraSource
    /**
     * Countdown of the current auto-scan period. It is cancelled by the end-operation button and
     * after each successful capture.
     */
    var countDownTimer: CountDownTimer? = null
    /**
     * The handler and runnable of the auto-scan loop are kept as fields so onCreateView and the
     * end-operation button can remove the queued runnable. Otherwise the runnable keeps reposting
     * itself every period.
     */
    var handler_timer_scan : Handler? = null
    var r : Runnable? = null
    /**
     * Socket of the latest ClientThread send; each send assigns a new one.
     */
    private lateinit var client: Socket


    //    Firebase
    lateinit var rootNode: FirebaseDatabase
    /**
     * Shared Firebase handles. Each network method reassigns reference before querying, and the
     * writes inside its listeners go through this same field. A listener therefore writes to
     * whatever node reference points at when it fires, which is only the intended one while no
     * other method has reassigned it in between.
     */
    lateinit var reference: DatabaseReference


//    to check if choose edit file for filtre Operation

    var id_client_detail_in_firebase : String? = null
    /**
     * Edit mode flag. While it is true, adds and deletes target the operation number parsed into
     * num_opr_edit_file instead of the newest operation of the type. While it is false, that field
     * holds "/" and must not be parsed.
     */
    var etat_edit_crt_scan_file = false
    lateinit var num_opr_edit_file : String
    lateinit var date_opr_edit_file : String
    /**
     * Request code of the document picker started by the save button of the file dialog.
     * onActivityResult only writes the file when a result carries this code.
     */
    var CREATE_FILE = 0


    // Plain fields so they don't clash with Fragment's getFragmentManager()/getContext()
    @JvmField var fragmentManager: FragmentManager? = null
    lateinit var fragmentTransaction: FragmentTransaction

//    list for operations

    lateinit var operation_List : MutableList<String>
    /**
     * Card list captured when the file dialog opens. onActivityResult writes exactly this string,
     * so it has to be set before the picker returns.
     */
    lateinit var list_crt_content : String
    /**
     * Set by api_clients_info: the child count of the key's info node, and up to 200 child keys in
     * arrival order.
     */
    var nbr_opr = 0L
    lateinit var opr_array : Array<String?>


//    Spinner type carte
    lateinit var type_carte_List : MutableList<String>
    /**
     * Selected card type, read by crt_length, is_code_crt_true, the image file names and all
     * queries. It stays empty until the type spinner reports a selection. While empty, crt_length
     * gives 15 and is_code_crt_true gives false, so nothing can be recorded yet.
     */
    var type_carte_from_spinner = ""


    //    Spinner type carte
    lateinit var type_carte_List_get_crt : MutableList<String>
    /**
     * Assigned only by the lookup dialog's spinner listener. Because it is lateinit, reading it
     * before that listener has run throws.
     */
    lateinit var type_carte_from_spinner_get_crt : String

//    Spinner Operation
    lateinit var sp_list_operation: SmartMaterialSpinner<String>
    /**
     * Text of the selected operation entry, in the format spinner_operation builds. The id, date
     * and card count are parsed back out of it in several places, so that format and those parsers
     * must change together.
     */
    lateinit var operation_from_spinner : String

//    Spinner change my operation
    lateinit var List_change_type_carte: MutableList<String>
    /**
     * Target type picked in the type-change dialog; only its spinner listener assigns it.
     */
    lateinit var change_type_cartee_from_spinner: String

//    spinner position selected
    var position_type_carte_from_spinner = 0

    /**
     * Plain field used in place of getContext() throughout; every context!! in this class reads
     * it.
     */
    @JvmField var context: Context? = null

    /**
     * The fragment is not attached at construction, so super.getContext() returns null here.
     * onCreateView replaces it with requireContext() before any handler can run.
     */
    init {
        this.context = super.getContext()
    }


    
    /**
     * Builds the screen: it opens the database helpers, inflates the theme layout, binds the views
     * and wires every button. Most handlers read the selected type and the licence state at click
     * time rather than capturing them here. Changes made later by the spinners or the activation
     * dialogs therefore apply from the next click.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        // The helpers below take this context, so it must be set first. get_theme then queries
        // databaseHelper_user_info, so the helpers must exist before the layout is inflated.
        context=requireContext()
        databaseHelper_user_info= DatabaseHelper_user_work(context)
        databaseHelper_operations= DatabaseHelper_operations(context)
        databaseHelper_user_activation= DatabaseHelper_user_activation(context)
        databaseHelper_work= DatabaseHelper_user_work(context)




        // The stored theme must be exactly "light" or "dark". For any other value rootview stays
        // unassigned, and the first rootview access below throws
        // UninitializedPropertyAccessException.
        if (get_theme() == "light") {
            rootview = inflater.inflate(R.layout.activity_phone, container, false)

        }
        if (get_theme() == "dark") {
            rootview = inflater.inflate(R.layout.activity_phone_dark, container, false)

        }
        // Forces portrait on the host activity. The setting stays on the activity until something
        // else changes it.
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        tv_timer_scan=rootview.findViewById<TextView>(R.id.tv_timer_scan)

        // If this same fragment instance already started an auto-scan loop, its queued runnable is
        // removed so a rebuilt view does not run two loops. On a fresh instance r is null and
        // nothing happens.
        try {
            r?.let { handler_timer_scan?.removeCallbacks(it) }
        }catch (_: Exception){}

        // Every new view starts outside edit mode; "/" marks the operation number and date as
        // unset.
        etat_edit_crt_scan_file=false
        num_opr_edit_file="/"
        date_opr_edit_file="/"

        
        is_scanner_adress_port_enabled=false
        cameraView=rootview.findViewById<SurfaceView>(R.id.surfaceView)
        textview_header_operation_liste_operation=rootview.findViewById<TextView>(R.id.textview_header_operation_liste_operation)


        tv_delete_code_crt=rootview.findViewById<TextView>(R.id.tv_delete_code_crt)
            tv_state_scan_logo=rootview.findViewById<TextView>(R.id.tv_state_scan_logo)
        tv_state_scan=rootview.findViewById<TextView>(R.id.tv_state_scan)

        textView_nbr_carte_added=rootview.findViewById<TextView>(R.id.textView_nbr_carte_added)
            textView_nbr_carte_deleted=rootview.findViewById<TextView>(R.id.textView_nbr_carte_deleted)

        btn_end_operation=rootview.findViewById<CardView>(R.id.btn_end_operation)
        imageView_type_crt_clicked=rootview.findViewById<ImageView>(R.id.imageView_type_crt_clicked)

        btn_filtre_operation=rootview.findViewById<TextView>(R.id.btn_filtre_operation)
        tv_type_crt=rootview.findViewById<TextView>(R.id.tv_type_crt)

        // Three prepared players for the tap, success and error sounds. Later code replays a sound
        // by stopping, releasing and re-creating its player, because a stopped MediaPlayer cannot
        // start again until it is prepared.
        mp_tap_phone_keyboard= MediaPlayer.create(context, R.raw.tap_phone_keyboard)
        mp_succed= MediaPlayer.create(context, R.raw.send_success)
        mp_error= MediaPlayer.create(context, R.raw.error)
        is_scanner_enabled=false

        layout_crt=rootview.findViewById<NestedScrollView>(R.id.layout_crt)
        scrollViewtable_liste_operation=rootview.findViewById<NestedScrollView>(R.id.scrollViewtable_liste_operation)
        tableLayoutcontent_liste_operations=rootview.findViewById<TableLayout>(R.id.tablelayout_liste_operation)
        relative_layout_camera_global=rootview.findViewById<RelativeLayout>(R.id.relative_layout_camera_global)
        imageView_type_crt=rootview.findViewById<ImageView>(R.id.imageView_type_crt)
        // The screen starts on the input form with the camera block hidden; camera_scan_api swaps
        // the two.
        layout_crt.visibility = View.VISIBLE
        relative_layout_camera_global.visibility = View.GONE

        tv_code_card=rootview.findViewById<EditText>(R.id.tv_code_card)
        img_scan_card=rootview.findViewById<TextView>(R.id.img_scan_card)
        img_get_crt=rootview.findViewById<TextView>(R.id.img_get_crt)
        btn_download_file=rootview.findViewById<CardView>(R.id.btn_download_file)

        btn_add_crt=rootview.findViewById<CardView>(R.id.btn_add_crt)
        btn_delete_crt=rootview.findViewById<CardView>(R.id.btn_delete_crt)
        // Removes one code from the target operation: the edited operation in edit mode, otherwise
        // the highest operation number of the current type. Spaces are stripped first because the
        // text watcher groups digits with spaces, while stored rows hold bare digits.
        btn_delete_crt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!tv_code_card.text.toString().replace(" ", "").isEmpty()) {

                    var  count_scanned_crt_by_type_crt : String
                    if (etat_edit_crt_scan_file) {
                        count_scanned_crt_by_type_crt =
                            get_count_scanned_crt_by_type_crt_and_code_crt_and_num_operation(
                                type_carte_from_spinner,
                                tv_code_card.text.toString().replace(" ", ""),
                                "" + num_opr_edit_file.toInt()
                            )

                    } else {
                        count_scanned_crt_by_type_crt =
                            get_count_scanned_crt_by_type_crt_and_code_crt_and_num_operation(
                                type_carte_from_spinner,
                                tv_code_card.text.toString().replace(" ", ""),
                                "" + get_max_num_operations_by_type_crt(type_carte_from_spinner)
                            )

                    }
                    // The count comes back as text. Fewer than one matching row means the code is
                    // not in this operation, and nothing is deleted.
                    if (count_scanned_crt_by_type_crt.toInt() < 1) {
                        Toasty.error(
                            context,
                            "البطاقة غير مسجلة في هذا الملف",
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                    } else {

                        if (etat_edit_crt_scan_file) {
                            databaseHelper_operations.deleteData_crt(
                                "" + num_opr_edit_file.toInt(),
                                type_carte_from_spinner, tv_code_card.text.toString()
                                    .replace(" ", "")
                            )

                        } else {
                            databaseHelper_operations.deleteData_crt(
                                "" + get_max_num_operations_by_type_crt(type_carte_from_spinner),
                                type_carte_from_spinner, tv_code_card.text.toString()
                                    .replace(" ", "")
                            )

                        }

                        // Replays the success sound. If it is still playing, the player is
                        // stopped, released and replaced, so start() always begins on a prepared
                        // player.
                        try {
                            if (mp_succed!!.isPlaying()) {
                                mp_succed!!.stop()
                                mp_succed!!.release()
                                mp_succed =
                                    MediaPlayer.create(context, R.raw.send_success)
                            }
                            mp_succed!!.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Both counters are parsed from their own text and rewritten. For example,
                        // "2" deleted and "5" added become "3" and "4".
                        textView_nbr_carte_deleted.text =
                            "" + (textView_nbr_carte_deleted.text.toString()
                                .toInt() + 1)
                        textView_nbr_carte_added.text = "" + (textView_nbr_carte_added.text.toString()
                            .toInt() - 1)

                        Toasty.success(
                            context,
                            "تم حذف البطاقة",
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                        tv_code_card.setText("")

                        // After a delete the form goes back to the scan state: scan shows and add
                        // hides.
                        btn_add_crt.visibility = View.GONE
                        btn_scan_crt.visibility = View.VISIBLE
                    }
                } else {
                    Toasty.error(
                        context,
                        "قم بادخال كود البطاقة",
                        Toast.LENGTH_SHORT,
                        true
                    ).show()
                }
            }
        })

        btn_scan_crt=rootview.findViewById<CardView>(R.id.btn_scan_crt)
        // The scan mode comes from the settings table. In "one_btn" the user presses scan, then
        // add. In "auto" the countdown of scan_each_time captures on its own, so all three action
        // buttons are hidden. Any other value leaves the layout defaults.
        if(get_type_scan()=="one_btn") {
            btn_scan_crt.visibility = View.VISIBLE
            btn_add_crt.visibility = View.GONE
        }
        if(get_type_scan()=="auto"){
            btn_scan_crt.visibility=View.GONE
            btn_add_crt.visibility=View.GONE
            btn_delete_crt.visibility=View.GONE
        }



        buttondatedebut_operation=rootview.findViewById<CardView>(R.id.button_date_debut_operation)
        buttondatefin_operation=rootview.findViewById<CardView>(R.id.button_date_fin_operation)
        tv_date_fin=rootview.findViewById<TextView>(R.id.tv_date_fin)
        tv_date_debut=rootview.findViewById<TextView>(R.id.tv_date_debut)

        // Let the outer scroll view take touches back from the operations list
        layout_crt.setOnTouchListener(object :View.OnTouchListener{

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                Log.v("PARENT", "PARENT TOUCH")
                // Lets the outer scroll view intercept touches again once the finger lands outside
                // the inner list.
                rootview.findViewById<View>(R.id.scrollViewtable_liste_operation).getParent().requestDisallowInterceptTouchEvent(false )

                return false
            }

        })
        scrollViewtable_liste_operation.setOnTouchListener(object:View.OnTouchListener{

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                Log.v("CHILD", "CHILD TOUCH")
                // While the finger is on the inner list, its parent is told not to intercept, so
                // the list scrolls instead of the page. Returning false keeps the normal touch
                // handling.
                view?.getParent()?.requestDisallowInterceptTouchEvent(true )
                return false
            }

        })

        img_get_crt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // From API 33, reading images needs READ_MEDIA_IMAGES; earlier versions use
                // READ_EXTERNAL_STORAGE. A denial does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Permissions.check(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES, null, object : PermissionHandler() {
                        override fun onGranted() {
                            Alertdialog_get_crt_img().showDialog(context!!)
                        }

                        override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}
                    })
                }else{
                    Permissions.check(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, null, object : PermissionHandler() {
                        override fun onGranted() {
                            Alertdialog_get_crt_img().showDialog(context!!)
                        }

                        override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}
                    })
                }

            }

        })

        // Starts a new operation and opens the scanner. The number is 1 for a type with no
        // operation records, otherwise one past the current maximum, so with operations 1 to 4 the
        // new one is 5. Every press creates a new operation, even when the previous one holds no
        // cards.
        img_scan_card.setOnClickListener{
            Permissions.check(requireActivity(), Manifest.permission.CAMERA, null, object : PermissionHandler() {
                override fun onGranted() {
                    if (get_count_record_operations_by_type_crt(type_carte_from_spinner)
                            .toInt() < 1
                    ) {

                        databaseHelper_operations.insertData_operation_info_tablename(
                             type_carte_from_spinner,
                            1, get_current_date()
                        )

                    } else {
                        databaseHelper_operations.insertData_operation_info_tablename(
                            type_carte_from_spinner,
                            1 + get_max_num_operations_by_type_crt(
                                type_carte_from_spinner
                            ), get_current_date()
                        )

                    }
                    // In "one_btn" mode the camera opens with recognition off. Text is only read
                    // after the scan button sets is_scanner_enabled.
                    if(get_type_scan()=="one_btn") {
                        btn_scan_crt.visibility = View.VISIBLE
                        btn_add_crt.visibility = View.GONE
                        btn_delete_crt.visibility = View.VISIBLE
                        is_scanner_enabled = false

                        camera_scan_api()
                    }

                   // Auto mode hides every action button and hands control to the countdown loop.
                   if(get_type_scan()=="auto"){
                       btn_scan_crt.visibility=View.GONE
                       btn_add_crt.visibility=View.GONE
                       btn_delete_crt.visibility=View.GONE
                       scan_each_time()
                   }
                    // Resets the session counters. The added count is read from the operation just
                    // created, so it shows that operation's current row count, normally 0.
                    textView_nbr_carte_deleted.text="0"
                    textView_nbr_carte_added.text="" + get_count_scanned_crt_by_type_crt_and_num_operation(type_carte_from_spinner,""+get_max_num_operations_by_type_crt(type_carte_from_spinner))


                }

                override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}
            })


        }



        

        // Opens the file dialog for the selected operation, gated by the licence state string.
        // "yes_final" and "yes_abonn" go straight through. "test" needs connectivity and also
        // fires the remote test-key check. "no" opens the activation dialog, and any other value
        // does nothing.
        btn_download_file.setOnClickListener {
            if(get_etat_validation()=="yes_final"||get_etat_validation()=="yes_abonn") {
                // The placeholder entry means no operation is selectable, so the id parser is
                // skipped for it. The placeholder has no "(" and would make
                // get_id_operation_from_spinner_operation throw.
                if (!operation_from_spinner.contains("لا توجد عمليات")) {
                    if (get_count_scanned_crt_by_type_crt_and_num_operation(
                            type_carte_from_spinner,
                            get_id_operation_from_spinner_operation()
                        ).toInt() > 0
                    ) {
                        
                        Alertdialog_crt_file().showDialog(context!!)
                    } else {
                        Toasty.error(
                            requireActivity(),
                            "لا توجد بطاقات ممسوحة في العملية Opr N°" + operation_from_spinner.substring(
                                operation_from_spinner.indexOf("N°"),
                                operation_from_spinner.indexOf("-->")
                            ).replace("N°", ""),
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                    }
                } else {
                    Toasty.error(
                        requireActivity(),
                        "لا توجد بطاقات ممسوحة",
                        Toast.LENGTH_SHORT,
                        true
                    ).show()
                }
            }

            if(get_etat_validation()=="test"){
                if(isInternetAvailable()) {
                    // The remote check runs asynchronously and does not hold up this click. If it
                    // finds the test key revoked, it switches the local state to "no", and only
                    // later clicks see the change.
                    api_check_cle_paiement_and_test(get_cle_validation())

                    if (!operation_from_spinner.contains("لا توجد عمليات")) {
                        if (get_count_scanned_crt_by_type_crt_and_num_operation(
                                type_carte_from_spinner,
                                get_id_operation_from_spinner_operation()
                            ).toInt() > 0
                        ) {
                            Alertdialog_crt_file().showDialog(context!!)
                        } else {
                            Toasty.error(
                                requireActivity(),
                                "لا توجد بطاقات ممسوحة في العملية Opr N°" + operation_from_spinner.substring(
                                    operation_from_spinner.indexOf("N°"),
                                    operation_from_spinner.indexOf("-->")
                                ).replace("N°", ""),
                                Toast.LENGTH_SHORT,
                                true
                            ).show()
                        }
                    } else {
                        Toasty.error(
                            requireActivity(),
                            "لا توجد بطاقات ممسوحة",
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                    }
                }else{
                    // Offline in the test state: the error sound plays and the no-connection
                    // message appears.
                    try {
                        if (mp_error!!.isPlaying()) {
                            mp_error!!.stop()
                            mp_error!!.release()
                            mp_error =
                                MediaPlayer.create(context, R.raw.error)
                        }
                        mp_error!!.start()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    alertdialog_response(
                        Global_variable.store_name,
                        Global_variable.getNo_internet(),
                        R.drawable.error
                    )
                }
            }
            if(get_etat_validation()=="no"){
                Alertdialog_cle_activation().showDialog(context!!)
            }

        }

        // Records the typed or recognized code. The raw text, spaces included, must be non-blank
        // and at least 14 characters long. A code already stored for this type in any operation is
        // rejected. The bare digits must then match the exact length of the type before takePhoto
        // writes the row.
        btn_add_crt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                if(get_etat_validation()=="yes_final"||get_etat_validation()=="yes_abonn") {
                    if (!tv_code_card.getText().toString().trim()
                            .isEmpty() && tv_code_card.getText().toString().length>=14
                    ) {

                        // Duplicates are checked across every operation of the type, not only the
                        // current one, using the digits without spaces.
                        if(get_count_scanned_crt_by_type_crt_and_code_crt(
                                type_carte_from_spinner,
                                tv_code_card.getText().toString().replace(" ", "")
                            ).toInt() >0){
                            Toasty.error(
                                requireActivity(),
                                "البطاقة موجودة من قبل",
                                Toast.LENGTH_SHORT,
                                true
                            ).show()
                            tv_code_card.setText("")
                            if(get_type_scan()=="one_btn") {
                                btn_scan_crt.visibility = View.VISIBLE
                                btn_add_crt.visibility = View.GONE
                            }




                        }else{
                            // From API 29 the image goes through MediaStore and needs no storage
                            // permission. Older versions must be granted WRITE_EXTERNAL_STORAGE
                            // before saving.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // For example, "1234 5678 9012 345" passes the length check above
                                // with 18 characters. It has 15 digits once spaces are removed,
                                // which is_code_crt_true accepts only for 15-digit types.
                                if(is_code_crt_true(tv_code_card.text.toString()
                                        .replace(" ", ""))) {
                                    // The window capture only acts as a gate here. takePhoto
                                    // records the row and captures the camera surface on its own.
                                    // The capture returns null when the window has no measured
                                    // size.
                                    if (getScreenShotFromView(requireActivity().getWindow().decorView.rootView) != null) {
                                        takePhoto()
                                    }
                                }else{
                                    try {
                                        if (mp_error!!.isPlaying()) {
                                            mp_error!!.stop()
                                            mp_error!!.release()
                                            mp_error =
                                                MediaPlayer.create(context, R.raw.error)
                                        }
                                        mp_error!!.start()
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                    alertdialog_response(
                                        Global_variable.store_name,
                                        "عدد الارقام في كود البطاقة خاطئ",
                                        R.drawable.error
                                    )
                                    
                                    
                                }
                            } else {
                            Permissions.check(
                                requireActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                null,
                                object : PermissionHandler() {
                                    override fun onGranted() {
                                        if(is_code_crt_true(tv_code_card.text.toString()
                                                .replace(" ", ""))) {
                                        if (getScreenShotFromView(requireActivity().getWindow().decorView.rootView) != null) {
                                            takePhoto()
                                        }
                                    }else{
                                        try {
                                            if (mp_error!!.isPlaying()) {
                                                mp_error!!.stop()
                                                mp_error!!.release()
                                                mp_error =
                                                    MediaPlayer.create(context, R.raw.error)
                                            }
                                            mp_error!!.start()
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()
                                        }
                                        alertdialog_response(
                                            Global_variable.store_name,
                                            "عدد الارقام في كود البطاقة خاطئ",
                                            R.drawable.error
                                        )
                                        
                                        
                                    }
                                    }

                                    override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}
                                })
                            }
                        }


                    } else {
                        Toasty.error(
                            requireActivity(),
                            "لا توجد بطاقة ممسوحة",
                            Toast.LENGTH_SHORT,
                            true
                        ).show()
                    }


                }
                // Same flow in the test state after a connectivity check. Here a duplicate leaves
                // the field unchanged and the buttons as they are.
                if(get_etat_validation()=="test"){
                    if(isInternetAvailable()) {
                        api_check_cle_paiement_and_test(get_cle_validation())
                        if (!tv_code_card.getText().toString().trim()
                                .isEmpty() && tv_code_card.getText().toString().length>=14
                        ) {

                            if(get_count_scanned_crt_by_type_crt_and_code_crt(
                                    type_carte_from_spinner,
                                    tv_code_card.getText().toString().replace(" ", "")
                                ).toInt() >0){
                                Toasty.error(
                                    requireActivity(),
                                    "البطاقة موجودة من قبل",
                                    Toast.LENGTH_SHORT,
                                    true
                                ).show()




                            }else{
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    if(is_code_crt_true(tv_code_card.text.toString()
                                            .replace(" ", ""))) {
                                        if (getScreenShotFromView(requireActivity().getWindow().decorView.rootView) != null) {
                                            takePhoto()
                                        }
                                    }else{
                                        try {
                                            if (mp_error!!.isPlaying()) {
                                                mp_error!!.stop()
                                                mp_error!!.release()
                                                mp_error =
                                                    MediaPlayer.create(context, R.raw.error)
                                            }
                                            mp_error!!.start()
                                        } catch (e: java.lang.Exception) {
                                            e.printStackTrace()
                                        }
                                        alertdialog_response(
                                            Global_variable.store_name,
                                            "عدد الارقام في كود البطاقة خاطئ",
                                            R.drawable.error
                                        )
                                        
                                        
                                    }
                                } else {
                                    Permissions.check(
                                        requireActivity(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        null,
                                        object : PermissionHandler() {
                                            override fun onGranted() {
                                                if(is_code_crt_true(tv_code_card.text.toString()
                                                        .replace(" ", ""))) {
                                                    if (getScreenShotFromView(requireActivity().getWindow().decorView.rootView) != null) {
                                                        takePhoto()
                                                    }
                                                }else{
                                                    try {
                                                        if (mp_error!!.isPlaying()) {
                                                            mp_error!!.stop()
                                                            mp_error!!.release()
                                                            mp_error =
                                                                MediaPlayer.create(context, R.raw.error)
                                                        }
                                                        mp_error!!.start()
                                                    } catch (e: java.lang.Exception) {
                                                        e.printStackTrace()
                                                    }
                                                    alertdialog_response(
                                                        Global_variable.store_name,
                                                        "عدد الارقام في كود البطاقة خاطئ",
                                                        R.drawable.error
                                                    )
                                                    
                                                    
                                                }
                                            }

                                            override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}
                                        })
                                }
                            }


                        } else {
                            Toasty.error(
                                requireActivity(),
                                "لا توجد بطاقة ممسوحة",
                                Toast.LENGTH_SHORT,
                                true
                            ).show()
                        }





                    }else{
                        try {
                            if (mp_error!!.isPlaying()) {
                                mp_error!!.stop()
                                mp_error!!.release()
                                mp_error =
                                    MediaPlayer.create(context, R.raw.error)
                            }
                            mp_error!!.start()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            Global_variable.getNo_internet(),
                            R.drawable.error
                        )
                    }
                }
                if(get_etat_validation()=="no"){

                    Alertdialog_cle_activation().showDialog(context!!)
                }
            }
        })




        // Turns recognition on and restarts the camera. Both branches do the same, and
        // camera_scan_api clears the field before any text is read.
        btn_scan_crt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(get_etat_validation()=="yes_final"||get_etat_validation()=="yes_abonn") {
                    if (tv_code_card.getText().toString()
                            .isEmpty()
                    ) {
                        is_scanner_enabled = true
                        camera_scan_api()
                    } else {
                        is_scanner_enabled = true

                       camera_scan_api()
                    }
                }
                if(get_etat_validation()=="test"){
                    if(isInternetAvailable()) {
                        api_check_cle_paiement_and_test(get_cle_validation())
                        if (tv_code_card.getText().toString()
                                .isEmpty()
                        ) {
                            is_scanner_enabled = true
                            camera_scan_api()
                        } else {
                            is_scanner_enabled = true

                            camera_scan_api()
                        }
                    }else{
                        try {
                            if (mp_error!!.isPlaying()) {
                                mp_error!!.stop()
                                mp_error!!.release()
                                mp_error =
                                    MediaPlayer.create(context, R.raw.error)
                            }
                            mp_error!!.start()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            Global_variable.getNo_internet(),
                            R.drawable.error
                        )
                    }

                }
                if(get_etat_validation()=="no"){
                    Alertdialog_cle_activation().showDialog(context!!)
                }


            }
        })

        // Clears the code and restores the buttons of the current scan mode. An empty field only
        // produces an error toast.
        tv_delete_code_crt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (!tv_code_card.getText().toString()
                        .isEmpty()) {
                    tv_code_card.setText("")
                    if(get_type_scan()=="one_btn") {
                        btn_scan_crt.visibility = View.VISIBLE
                        btn_add_crt.visibility = View.GONE
                    }
                    if(get_type_scan()=="auto"){
                        btn_scan_crt.visibility=View.GONE
                        btn_add_crt.visibility=View.GONE
                    }
                } else {
                    Toasty.error(
                        requireActivity(),
                        "لا توجد بطاقة ممسوحة",
                        Toast.LENGTH_SHORT,
                        true
                    ).show()
                }

            }
        })

        // Both dates default to today in yyyy/MM/dd, the format Daybetween and the date queries
        // parse.
        tv_date_debut.setText(get_current_date())
        tv_date_fin.setText(get_current_date())
        buttondatedebut_operation.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val cldr = Calendar.getInstance()
                val year = cldr[Calendar.YEAR]
                val month = cldr[Calendar.MONTH]
                val day = cldr[Calendar.DAY_OF_MONTH]


                // DatePickerDialog counts months from 0, so one is added. Day and month are
                // zero-padded, so month index 2 and day 5 give "03" and "05". The new date only
                // affects the operation list once the filter button rebuilds it.
                val picker = DatePickerDialog(
                    requireActivity(),
                    android.R.style.Theme_Holo,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(datePicker: DatePicker?, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
                            val Day_of_month =
                                if (selectedDay < 10) "0" + selectedDay else "" + selectedDay
                            val month_of_year =
                                if ((selectedMonth + 1) < 10) "0" + (selectedMonth + 1) else ""+(selectedMonth + 1)

                            tv_date_debut.text= "" + selectedYear + "/" + month_of_year + "/" + Day_of_month

                        }
                    },year, month, day
                )
                picker.getWindow()
                    ?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                picker.show()
            }

        })

        // Same picker for the end date, with the same zero-padding.
        buttondatefin_operation.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                val cldr = Calendar.getInstance()
                val year = cldr[Calendar.YEAR]
                val month = cldr[Calendar.MONTH]
                val day = cldr[Calendar.DAY_OF_MONTH]


                val picker = DatePickerDialog(
                    requireActivity(),
                    android.R.style.Theme_Holo,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(datePicker: DatePicker?, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
                            val Day_of_month =
                                if (selectedDay < 10) "0" + selectedDay else "" + selectedDay
                            val month_of_year =
                                if ((selectedMonth + 1) < 10) "0" + (selectedMonth + 1) else ""+(selectedMonth + 1)

                            tv_date_fin.text= "" + selectedYear + "/" + month_of_year + "/" + Day_of_month

                        }
                    },year, month, day
                )
                picker.getWindow()
                    ?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                picker.show()
            }

        })


        // Rebuilds the operation list for the current type and both dates.
        btn_filtre_operation.setOnClickListener{
           spinner_operation()
        }

        btn_end_operation.setOnClickListener {



            // Stops the countdown and any queued scan-timer callback before leaving the session.
            countDownTimer?.cancel()
            r?.let { handler_timer_scan?.removeCallbacks(it) }

            // In edit mode a confirmation dialog appears, and its button recreates the activity.
            // Otherwise the back stack and fragments are cleared and the activity is recreated at
            // once. Both paths reset the edit fields, so the rebuilt screen starts outside edit
            // mode.
            if(etat_edit_crt_scan_file){

                alertdialog_response_edit_file(Global_variable.store_name," لقد تم تعديل الملف من النوع $type_carte_from_spinner يمكنك ايجاده في التاريخ $date_opr_edit_file",R.drawable.logo_app)

                etat_edit_crt_scan_file=false
                num_opr_edit_file="/"
                date_opr_edit_file="/"

            }else {
                clearStack()

                etat_edit_crt_scan_file=false
                num_opr_edit_file="/"
                date_opr_edit_file="/"
                requireActivity().recreate()
            }
        }

       // Most handlers above read type_carte_from_spinner, which this method never assigns. It
       // must hold the selected type before any of them runs.
       spinner_type_carte()


        // Formats the code as it is typed or recognized. In "one_btn" mode a non-empty field swaps
        // scan for add. When the raw length equals the digit count of the type, the digits are
        // regrouped in fours.
        tv_code_card.addTextChangedListener(object :TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                if (get_type_scan() == "one_btn") {
                    if (tv_code_card.text.toString().isNotEmpty()) {
                        btn_scan_crt.visibility = View.GONE
                        btn_add_crt.visibility = View.VISIBLE


                        // In the 15-digit family, the two 200 variants use 14 digits and the rest
                        // use 15, matching crt_length.
                        if (type_carte_from_spinner.contains("Mobilis") ) {
                            if (tv_code_card.getText()
                                    .toString().length == 15 && !type_carte_from_spinner.contains(
                                    "200 1"
                                ) && !type_carte_from_spinner.contains(
                                    "200 2"
                                )
                            ) {
                                // setText here re-enters this watcher. The new text is longer, so
                                // the length test fails and the recursion stops. For example,
                                // "123456789012345" becomes " 1234 5678 9012 345": 19 characters,
                                // with a leading space.
                                tv_code_card.setText(
                                    insertCharacterForEveryNDistance(
                                        4,
                                        tv_code_card.getText().toString(),
                                        ' '
                                    )
                                )
                            }
                                if (tv_code_card.getText()
                                        .toString().length == 14 && (type_carte_from_spinner.contains(
                                        "200 1"
                                    ) || type_carte_from_spinner.contains(
                                        "200 2"
                                    ))
                                ) {
                                    tv_code_card.setText(
                                        insertCharacterForEveryNDistance(
                                            4,
                                            tv_code_card.getText().toString(),
                                            ' '
                                        )
                                    )
                                }


                        }
                        // The other families regroup at their own lengths: 16 here and 14 for the
                        // two checks below.
                        if (type_carte_from_spinner.contains("Idoom")) {
                            if (tv_code_card.getText()
                                    .toString().length == 16
                            ) {
                                tv_code_card.setText(
                                    insertCharacterForEveryNDistance(
                                        4,
                                        tv_code_card.getText().toString(),
                                        ' '
                                    )
                                )
                            }
                        }
                        if (type_carte_from_spinner.contains("Ooredoo")) {
                            if (tv_code_card.getText()
                                    .toString().length == 14
                            ) {
                                tv_code_card.setText(
                                    insertCharacterForEveryNDistance(
                                        4,
                                        tv_code_card.getText().toString(),
                                        ' '
                                    )
                                )
                            }
                        }
                        if (type_carte_from_spinner.contains("Djezzy")) {
                            if (tv_code_card.getText()
                                    .toString().length == 14
                            ) {
                                tv_code_card.setText(
                                    insertCharacterForEveryNDistance(
                                        4,
                                        tv_code_card.getText().toString(),
                                        ' '
                                    )
                                )
                            }
                        }


                    } else {
                        // An emptied field brings the scan button back in "one_btn" mode.
                        btn_scan_crt.visibility = View.VISIBLE
                        btn_add_crt.visibility = View.GONE
                    }
                } else {
                    // Outside "one_btn" mode both buttons stay hidden, whatever the field holds.
                    btn_scan_crt.visibility = View.GONE
                    btn_add_crt.visibility = View.GONE
                }
            }

        })


        return rootview

    }

    /**
     * Torch control for the camera chosen by camera_scan_api. Calling it before that method has
     * set mCameraId throws, because the field is lateinit.
     */
    fun switchFlashLight(status: Boolean) {
        try {
            mCameraManager.setTorchMode(mCameraId, status)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }


    /**
     * Concatenates column 0 of every row the helper returns and closes the cursor. The same
     * pattern backs every get_ method below. One row gives its value and no row gives an empty
     * string; a caller that then calls toInt() on an empty string throws NumberFormatException.
     */
    fun get_theme(): String {
        val res = StringBuilder()
        val cursor: Cursor = databaseHelper_user_info.get_theme()
        while (cursor.moveToNext()) {
            res.append(cursor.getString(0))
        }
        cursor.close()
        return res.toString()
    }


    /**
     * Pulls a card code out of one batch of recognized text blocks. The blocks are joined into
     * lines, and each line is tested against the digit layout of the current type. The first line
     * or pair of lines that fits fills tv_code_card, turns the scanner off and plays the tap
     * sound.
     */
    private fun getTextFromImage(items: SparseArray<TextBlock>) {
        val builder = StringBuilder()
        for (i in 0 until items.size()) {
            val item: TextBlock = items.valueAt(i)
            builder.append(item.value)
            builder.append("\n")
        }
        // A block can span several lines, so the joined text is split again on the platform line
        // separator, and trailing empty entries are dropped.
        val lines =
            builder.toString().split(Objects.requireNonNull<String>(System.getProperty("line.separator")))
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
        val lines_length = lines.size

        for (i in 0 until lines_length) {
            // stop once the card code is complete
            if (tv_code_card.text.toString().trim().length == crt_length()) {
                break
            }

            val line = lines[i]
            // This variant has its code on two lines of 7 digits each. Both lines must match, and
            // their joined digits give 14.
            if (type_carte_from_spinner.contains("Mobilis 200 2 lignes")) {
                if (i + 1 < lines_length) {
                    if (isLeadingDigit(line)) {
                        val line1 = lines[i]
                        val line2 = lines[i + 1]
                        // Digits are counted rather than characters, so grouping spaces or stray
                        // letters on a line do not matter. Only 0 to 9 are kept when the code is
                        // set.
                        if (line1.count_numbers_in_string() == 7 && line2.count_numbers_in_string() == 7) {
                            val code_carte =
                                (line1 + line2).replace("[^0-9]".toRegex(), "")
                            tv_code_card.setText("" + code_carte)
                            is_scanner_enabled = false
                            if (get_type_scan() == "one_btn") {
                                btn_scan_crt.visibility = View.GONE
                                btn_add_crt.visibility = View.VISIBLE
                            }
                            try {
                                // Same replay pattern as the other sounds: a player that is still
                                // playing is released and re-created before start().
                                if (mp_tap_phone_keyboard.isPlaying) {
                                    mp_tap_phone_keyboard.stop()
                                    mp_tap_phone_keyboard.release()
                                    mp_tap_phone_keyboard = MediaPlayer.create(
                                        context,
                                        R.raw.tap_phone_keyboard
                                    )
                                }
                                mp_tap_phone_keyboard.start()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                        }
                    }
                }
            } else if (type_carte_from_spinner.contains("Mobilis") && (type_carte_from_spinner.contains(
                    "1 ligne"
                ) && !type_carte_from_spinner.equals("Mobilis 200 1 ligne")
                        )
            ) {
                if (isLeadingDigit(line)) {
                    if (line.count_numbers_in_string() == (crt_length())) {
                        if (count_character_occurence(line, ' ') == 3) {
                            val code_carte = line.replace("[^0-9]".toRegex(), "")
                            tv_code_card.setText("" + code_carte)
                            is_scanner_enabled = false
                            if (get_type_scan() == "one_btn") {
                                btn_scan_crt.visibility = View.GONE
                                btn_add_crt.visibility = View.VISIBLE
                            }
                            try {
                                if (mp_tap_phone_keyboard.isPlaying) {
                                    mp_tap_phone_keyboard.stop()
                                    mp_tap_phone_keyboard.release()
                                    mp_tap_phone_keyboard = MediaPlayer.create(
                                        context,
                                        R.raw.tap_phone_keyboard
                                    )
                                }
                                mp_tap_phone_keyboard.start()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }

                }
            } else if (type_carte_from_spinner.contains("Mobilis") && (type_carte_from_spinner.contains(
                    "2 lignes"
                ) && !type_carte_from_spinner.equals("Mobilis 200 2 lignes")
                        )
            ) {
                // Two-line types other than the 200 variant: 8 digits on the first line and 7 on
                // the next, 15 in all, with spaces removed before counting.
                if (i + 1 < lines_length) {
                    if (isLeadingDigit(line)) {
                        val line1 = lines[i].replace(" ","")
                        val line2 = lines[i + 1].replace(" ","")

                        if (line1.count_numbers_in_string() == 8 && line2.count_numbers_in_string() == 7) {
                            val code_carte =
                                (line1 + line2).replace("[^0-9]".toRegex(), "").replace(" ", "")
                            tv_code_card.setText("" + code_carte)
                            is_scanner_enabled = false
                            if (get_type_scan() == "one_btn") {
                                btn_scan_crt.visibility = View.GONE
                                btn_add_crt.visibility = View.VISIBLE
                            }
                            try {
                                if (mp_tap_phone_keyboard.isPlaying) {
                                    mp_tap_phone_keyboard.stop()
                                    mp_tap_phone_keyboard.release()
                                    mp_tap_phone_keyboard = MediaPlayer.create(
                                        context,
                                        R.raw.tap_phone_keyboard
                                    )
                                }
                                mp_tap_phone_keyboard.start()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } else if (type_carte_from_spinner.contains("Idoom")) {

                // 16-digit family: a line with the right digit count is still rejected when it
                // contains "/".
                if (isLeadingDigit(line)) {
                    if ((line.count_numbers_in_string() == crt_length()) && !line.contains("/")) {
                        val code_carte = line.replace("[^0-9]".toRegex(), "")
                        tv_code_card.setText("" + code_carte)
                        is_scanner_enabled = false
                        if (get_type_scan() == "one_btn") {
                            btn_scan_crt.visibility = View.GONE
                            btn_add_crt.visibility = View.VISIBLE
                        }
                        try {
                            if (mp_tap_phone_keyboard.isPlaying) {
                                mp_tap_phone_keyboard.stop()
                                mp_tap_phone_keyboard.release()
                                mp_tap_phone_keyboard = MediaPlayer.create(
                                    context,
                                    R.raw.tap_phone_keyboard
                                )
                            }
                            mp_tap_phone_keyboard.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                }
            } else {
                if (isLeadingDigit(line)) {
                    if (line.count_numbers_in_string() == (crt_length())) {
                        val code_carte = line.replace("[^0-9]".toRegex(), "")
                        tv_code_card.setText("" + code_carte)
                        is_scanner_enabled = false
                        if (get_type_scan() == "one_btn") {
                            btn_scan_crt.visibility = View.GONE
                            btn_add_crt.visibility = View.VISIBLE
                        }
                        try {
                            if (mp_tap_phone_keyboard.isPlaying) {
                                mp_tap_phone_keyboard.stop()
                                mp_tap_phone_keyboard.release()
                                mp_tap_phone_keyboard = MediaPlayer.create(
                                    context,
                                    R.raw.tap_phone_keyboard
                                )
                            }
                            mp_tap_phone_keyboard.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts one character in a string. It checks for the three spaces of a grouped code and the
     * three dots of an address.
     */
    fun count_character_occurence(s: String, char: Char): Int {
        var count = 0
        for (i in 0 until s.length) {
            if (s[i] == char) count++
        }
        return count
    }


    /**
     * True only for a non-empty line whose first character is an ASCII digit. A line starting with
     * anything else is skipped, even when it holds enough digits.
     */
    fun isLeadingDigit(line: String): Boolean {
        return if (line.length > 0) {
            val firstChar = line[0]
            if (firstChar in '0'..'9') {
                true
            } else {
                false
            }
        } else {
            false
        }
    }

    /**
     * Vibrates for 250 ms through the Vibrator service.
     */
    private fun scannerSoundAndVibration() {
        val v = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        v.vibrate(250)

    }

    /**
     * Modal message with a custom image and one confirm button that only dismisses it. It is built
     * on activity, so it must be called while the fragment is attached.
     */
    fun alertdialog_response(title: String, text: String, image: Int) {
        KAlertDialog(activity, KAlertDialog.CUSTOM_IMAGE_TYPE)


            .setTitleText(title)
            .setContentText(text)
            .setConfirmText("موافق")
            .setCustomImage(image)
            .confirmButtonColor(R.drawable.background_bleu_rounded_all_corner)
            .setConfirmClickListener(object : KAlertDialog.KAlertClickListener {
                override fun onClick(sDialog: KAlertDialog) {
                    sDialog.dismissWithAnimation()
                }
            })


            .show()
    }

    /**
     * Like alertdialog_response, but confirming recreates the activity, which rebuilds this screen
     * outside edit mode.
     */
    fun alertdialog_response_edit_file(title: String, text: String, image: Int) {
        KAlertDialog(activity, KAlertDialog.CUSTOM_IMAGE_TYPE)
            .setTitleText(title)
            .setContentText(text)
            .setConfirmText("موافق")
            .setCustomImage(image)
            .confirmButtonColor(R.drawable.background_bleu_rounded_all_corner)
            .setConfirmClickListener(object : KAlertDialog.KAlertClickListener {
                override fun onClick(sDialog: KAlertDialog) {
                    sDialog.dismiss()
                    requireActivity().recreate()
                }
            })

            .show()
    }


    /**
     * Writes the captured preview as a JPEG named "<type with underscores>_<digits>.jpg". For
     * example, type "T 500 1 ligne" and code "1234 5678 9012 345" give
     * "T_500_1_ligne_123456789012345.jpg". The lookup and image-send dialogs rebuild this same
     * name, so the scheme must stay in step with them.
     */
    fun saveMediaToStorage(bitmap: Bitmap) {


        val filename_image_type = "${type_carte_from_spinner.replace(" ", "_")}_"
        val filename_image =
            filename_image_type + "${tv_code_card.text.toString().replace(" ", "")}.jpg"
        var fos: OutputStream? = null


        // From API 29 a MediaStore entry under Pictures is created and opened for writing. Earlier
        // versions write the file straight into the public Pictures folder. A null entry URI
        // leaves fos null, so nothing is written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context!!.contentResolver?.also { resolver ->
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, filename_image)
                    put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                    put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }
                val imageUri: Uri? =
                    resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)



                Log.d("image capture uri", "" + imageUri)
                if (imageUri != null) {
                    try {
                        fos = resolver.openOutputStream(imageUri)
                    } catch (e: FileNotFoundException) {
                        // A missing target surfaces as a RuntimeException on the thread that
                        // delivers the pixel copy.
                        throw RuntimeException(e)
                    }
                } else {
                    Log.d("GFG val", "null")
                }
            }
        } else {
            val imagesDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )
            val image = File(imagesDir, filename_image)
            try {
                fos = FileOutputStream(image)
            } catch (e: FileNotFoundException) {
                throw RuntimeException(e)
            }

        }
        // Quality 50 on the JPEG scale of 0 to 100. The stream is closed in finally even when
        // compression fails.
        fos?.let { stream ->
            try {
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    50,
                    stream
                )


                // This runs on the PixelCopy handler thread, so the field is cleared on the UI
                // thread. It is cleared only while it still holds more than 10 characters once
                // spaces are removed.
                activity!!.runOnUiThread(Runnable {
                    if (tv_code_card.text.toString().trim().replace(" ", "").length > 10) {
                        tv_code_card.setText("")
                    }
                })
            } finally {
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Draws a view into a bitmap of its measured size. A view with zero width or height makes
     * createBitmap throw; the exception is caught, and the result is null.
     */
    private fun getScreenShotFromView(v: View?): Bitmap? {
        var screenshot: Bitmap? = null
        try {
            // a bitmap the size of the view
            screenshot = Bitmap.createBitmap(v!!.measuredWidth, v.measuredHeight, Bitmap.Config.ARGB_8888)

            // draw the view into the bitmap
            val canvas = Canvas(screenshot!!)
            v.draw(canvas)
        } catch (e: Exception) {
            Log.e("GFG", "Failed to capture screenshot because:" + e.message)
        }

        // null if the capture failed
        return screenshot
    }


    /**
     * Fills the type spinner and restores the saved position. The position, not the name, is
     * stored, so inserting or reordering entries changes what each saved index means. The 25 names
     * must also match the contains() and equals() checks in crt_length, is_code_crt_true,
     * getTextFromImage and the text watcher.
     */
    fun spinner_type_carte() {

        sp_type_carte = rootview.findViewById(R.id.sp_type_carte)
        type_carte_List = ArrayList()
        type_carte_List.add("Mobilis 2000 2 lignes")
        type_carte_List.add("Mobilis 2000 1 ligne")

        type_carte_List.add("Mobilis 1000 2 lignes")
        type_carte_List.add("Mobilis 1000 1 ligne")

        type_carte_List.add("Mobilis 500 2 lignes")
        type_carte_List.add("Mobilis 500 1 ligne")

        type_carte_List.add("Mobilis 200 1 ligne")
        type_carte_List.add("Mobilis 200 2 lignes")

        type_carte_List.add("Mobilis 100")


        type_carte_List.add("Idoom adsl 3000")
        type_carte_List.add("Idoom adsl 2000")
        type_carte_List.add("Idoom adsl 1000")
        type_carte_List.add("Idoom adsl 500")
        type_carte_List.add("Idoom 4g 6500")
        type_carte_List.add("Idoom 4g 3500")
        type_carte_List.add("Idoom 4g 2500")
        type_carte_List.add("Idoom 4g 1000")
        type_carte_List.add("Idoom 4g 1500")
        type_carte_List.add("Idoom 4g 500")

        type_carte_List.add("Ooredoo 1000")
        type_carte_List.add("Ooredoo 200")
        type_carte_List.add("Ooredoo 500")
        type_carte_List.add("Ooredoo 100")
        type_carte_List.add("Ooredoo 2000")
        type_carte_List.add("Djezzy 100")


        sp_type_carte.setItem(type_carte_List)
        // The saved position is stored as text; an empty value would throw here.
        sp_type_carte.setSelection(get_type_crt_spinner_position().toInt())
        sp_type_carte.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // On each selection the type becomes shared state and its index is saved. Both dates
            // go back to today, and the labels and operation list are rebuilt for the new type.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                type_carte_from_spinner = type_carte_List.get(position)
                databaseHelper_user_info.updateData_type_crt_spinner_position(position.toString())
                position_type_carte_from_spinner = position
                tv_date_debut.text = get_current_date()
                tv_date_fin.text = get_current_date()




                update_text_image_of_type_crt()
                spinner_operation()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    /**
     * Whole days from startDate to endDate, both in yyyy/MM/dd. The millisecond difference is
     * divided by 86,400,000 and truncated, so the same day gives 0 and an end one day earlier
     * gives -1. A string that fails to parse leaves its date null, and the !! below throws.
     */
    fun Daybetween(startDate: String?, endDate: String?): Long {
        val dates = SimpleDateFormat("yyyy/MM/dd")

        //Setting dates
        var date1: Date? = null
        var date2: Date? = null
        try {
            date1 = dates.parse(startDate)
            date2 = dates.parse(endDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //Comparing dates
        val differenceInTime = date2!!.time - date1!!.time

        // 1000 × 60 × 60 × 24 is 86,400,000, well inside Int range.
        val dayDifference = differenceInTime / (1000 * 60 * 60 * 24)
        return dayDifference
    }

    /**
     * Rebuilds the operation spinner from the type and the two dates: a start after the end gives
     * only the placeholder, equal dates list that day, otherwise the range. Each entry reads "📂
     * Opr N°<k>--> 💳 <cards>-->Id°<id>(<date>)", where k counts down from the number of operations
     * in cursor order. Three operations appear as N°3, N°2 and N°1, while <id> is the stored
     * operation number.
     */
    fun spinner_operation() {
        sp_list_operation = rootview.findViewById<SmartMaterialSpinner<String>>(R.id.sp_list_operation)
        operation_List = ArrayList()
        // A reversed range shows a toast and leaves only the placeholder entry.
        if (Daybetween(tv_date_debut.text.toString(), tv_date_fin.text.toString())<0) {
            Toast.makeText(activity, "يجب أن يكون تاريخ البدئ قبل التاريخ النهائي", Toast.LENGTH_SHORT)
                    .show()
            operation_List!!.add("لا توجد عمليات")
        } else {
            if (Daybetween(tv_date_debut.text.toString(), tv_date_fin.text.toString())==0L) {
                // Both count helpers read the date fields themselves rather than taking the dates
                // as parameters.
                if (get_count_record_operations_by_type_crt_and_one_date(type_carte_from_spinner!!)!!.toInt() < 1) {
                    sp_list_operation.setHint("لا توجد عمليات")
                    operation_List!!.add("لا توجد عمليات")

                } else {
                    var all_the_num_operations: Int =
                            get_count_record_operations_by_type_crt_and_one_date(type_carte_from_spinner!!)!!.toInt()
                    // The hint reads "<cards> 💳 <-- <operations>" followed by a word chosen by
                    // count: one form for fewer than 2 or more than 10 operations, another for 2
                    // to 10.
                    if (get_count_record_operations_by_type_crt_and_one_date(
                                    type_carte_from_spinner!!
                            )!!.toInt() < 2
                    ) {
                        sp_list_operation.setHint(
                                get_count_scanned_crt_by_type_crt_and_one_date(
                                        type_carte_from_spinner!!,
                                        tv_date_debut.text.toString()
                                ) + " 💳 <-- " + get_count_record_operations_by_type_crt_and_one_date(
                                        type_carte_from_spinner!!
                                )!!.toInt() + " عملية "
                        )
                    } else if (get_count_record_operations_by_type_crt_and_one_date(
                                    type_carte_from_spinner!!
                            )!!.toInt() <= 10
                    ) {
                        sp_list_operation.setHint(
                                get_count_scanned_crt_by_type_crt_and_one_date(
                                        type_carte_from_spinner!!,
                                        tv_date_debut.text.toString()
                                ) + " 💳 <-- " + get_count_record_operations_by_type_crt_and_one_date(
                                        type_carte_from_spinner!!
                                )!!.toInt() + " عمليات "
                        )
                    } else {
                        sp_list_operation.setHint(
                                get_count_scanned_crt_by_type_crt_and_one_date(
                                        type_carte_from_spinner!!,
                                        tv_date_debut.text.toString()
                                ) + " 💳 <-- " + get_count_record_operations_by_type_crt_and_one_date(
                                        type_carte_from_spinner!!
                                )!!.toInt() + " عملية "
                        )
                    }
                    // One row per operation of the type on that day; column 0 is the stored
                    // operation number.
                    resget_all_operations =
                            databaseHelper_operations!!.get_all_num_operation_from_one_date(
                                    type_carte_from_spinner!!, tv_date_debut.text.toString()
                            )
                    // The buffer holds one operation id at a time and is cleared after each entry.
                    val buffer: StringBuffer = StringBuffer()
                    while (resget_all_operations.moveToNext()) {
                        buffer.append(resget_all_operations!!.getString(0))
                        // Each entry runs two more queries, the card count and the operation date,
                        // for its id.
                        operation_List!!.add(
                                "📂 Opr N°" + all_the_num_operations + "-->" + " 💳 " +
                                        get_count_scanned_crt_by_type_crt_and_num_operation(
                                                type_carte_from_spinner!!,
                                                buffer.toString()
                                        ) + "-->Id°" + buffer.toString() + "(" +
                                        get_date_operation_by_type_crt_and_num_operation(
                                                type_carte_from_spinner!!,
                                                buffer.toString()
                                        ) + ")"
                        )
                        // The display number goes down by one per row, so the first row gets the
                        // total count.
                        all_the_num_operations--
                        buffer.setLength(0)

                    }
                    resget_all_operations!!.close()

                }
            } else {
                if (get_count_record_operations_by_type_crt_and_two_date(type_carte_from_spinner!!)!!.toInt() < 1) {
                    sp_list_operation.setHint("لا توجد عمليات")
                    operation_List!!.add("لا توجد عمليات")

                } else {

                    var all_the_num_operations: Int =
                            get_count_record_operations_by_type_crt_and_two_date(type_carte_from_spinner!!)!!.toInt()
                    if (get_count_record_operations_by_type_crt_and_two_date(
                                    type_carte_from_spinner!!
                            )!!.toInt() < 2
                    ) {
                        sp_list_operation.setHint(
                                get_count_scanned_crt_by_type_crt_and_two_date(
                                        type_carte_from_spinner!!,
                                        tv_date_debut.text.toString(), tv_date_fin.text.toString()
                                ) + " 💳 <-- " + get_count_record_operations_by_type_crt_and_two_date(
                                        type_carte_from_spinner!!
                                )!!.toInt() + " عملية "
                        )
                    } else if (get_count_record_operations_by_type_crt_and_two_date(
                                    type_carte_from_spinner!!
                            )!!.toInt() <= 10
                    ) {
                        sp_list_operation.setHint(
                                get_count_scanned_crt_by_type_crt_and_two_date(
                                        type_carte_from_spinner!!,
                                        tv_date_debut.text.toString(), tv_date_fin.text.toString()
                                ) + " 💳 <-- " + get_count_record_operations_by_type_crt_and_two_date(
                                        type_carte_from_spinner!!
                                )!!.toInt() + " عمليات "
                        )
                    } else {
                        sp_list_operation.setHint(
                                get_count_scanned_crt_by_type_crt_and_two_date(
                                        type_carte_from_spinner!!,
                                        tv_date_debut.text.toString(), tv_date_fin.text.toString()
                                ) + " 💳 <-- " + get_count_record_operations_by_type_crt_and_two_date(
                                        type_carte_from_spinner!!
                                )!!.toInt() + " عملية "
                        )
                    }
                    // Same build for a range of dates, with the two-date count and operation
                    // queries.
                    resget_all_operations =
                            databaseHelper_operations!!.get_all_num_operation_from_two_date(
                                    type_carte_from_spinner!!,
                                    tv_date_debut.text.toString(), tv_date_fin.text.toString()
                            )
                    val buffer: StringBuffer = StringBuffer()
                    while (resget_all_operations.moveToNext()) {
                        buffer.append(resget_all_operations!!.getString(0))
                        operation_List!!.add(
                                "📂 Opr N°" + all_the_num_operations + "-->" + " 💳 " +
                                        get_count_scanned_crt_by_type_crt_and_num_operation(
                                                type_carte_from_spinner!!,
                                                buffer.toString()
                                        ) + "-->Id°" + buffer.toString() + "(" +
                                        get_date_operation_by_type_crt_and_num_operation(
                                                type_carte_from_spinner!!,
                                                buffer.toString()
                                        ) + ")"
                        )
                        all_the_num_operations--
                        buffer.setLength(0)
                    }
                    resget_all_operations!!.close()
                }
            }
        }


        // The first entry is selected at once, and the listener then loads the card table for it.
        sp_list_operation.setItem(operation_List)
        sp_list_operation.setSelection(0)
        sp_list_operation.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
            // Fills the card table for the selected operation. The placeholder cases only clear
            // the table, which keeps get_id_operation_from_spinner_operation from parsing the
            // placeholder text.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                operation_from_spinner = operation_List!!.get(position)
                textview_header_operation_liste_operation.setText("🗒 قائمة البطاقات 🗒")
                if (Daybetween(tv_date_debut.text.toString(), tv_date_fin.text.toString())<0) {
                    try {
                        tableLayoutcontent_liste_operations.removeAllViews()
                    } catch (ex: Exception) {
                    }
                } else if (Daybetween(tv_date_debut.text.toString(), tv_date_fin.text.toString())==0L) {
                    if (get_count_record_operations_by_type_crt_and_one_date(type_carte_from_spinner!!)!!.toInt() < 1) {
                        try {
                            tableLayoutcontent_liste_operations.removeAllViews()
                        } catch (ex: Exception) {
                        }
                    } else {
                        // Rows of this operation and type, newest first. Both values are embedded
                        // as quoted literals in the SQL text.
                        infotable_liste_operations(
                                "SELECT * FROM " +
                                        "crt_scanned_table where " +
                                        "num_operation=" + "'" +
                                        get_id_operation_from_spinner_operation() + "'" + " " +
                                        "and type_crt=" + "'" + type_carte_from_spinner + "'" + " " +
                                        "ORDER BY ID DESC"
                        )
                    }
                } else {
                    if (get_count_record_operations_by_type_crt_and_two_date(type_carte_from_spinner!!)!!.toInt() < 1) {
                        try {
                            tableLayoutcontent_liste_operations.removeAllViews()
                        } catch (ex: Exception) {
                        }
                    } else {
                        infotable_liste_operations(
                                "SELECT * FROM " +
                                        "crt_scanned_table where " +
                                        "num_operation=" + "'" +
                                        get_id_operation_from_spinner_operation() + "'" + " " +
                                        "and type_crt=" + "'" + type_carte_from_spinner + "'" + " " +
                                        "ORDER BY ID DESC"
                        )
                    }
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })


    }

    /**
     * This records the current code under the open operation: the one being edited in edit mode,
     * otherwise the highest num_operation for the card type. It then refreshes the counter, plays
     * a sound and captures the camera frame.
     */
    private fun takePhoto() {
        // In edit mode the parsed number is used. Otherwise the newest operation of the type is
        // used, which img_scan_card created.
        val num_operation = if (etat_edit_crt_scan_file) num_opr_edit_file.toInt() else get_max_num_operations_by_type_crt(type_carte_from_spinner!!)
        // Two fields are stored as "/". infotable_liste_operations shows a serial line only when
        // column 5 is not "/".
        databaseHelper_operations!!.insertData_crt_scanned_tablename(
                type_carte_from_spinner,
                num_operation,
                "/",
                tv_code_card.text.toString().replace(" ", ""),
                "/",
                get_current_date(),
                get_current_time()
        )
        // The counter is re-read from the database rather than incremented, so it stays exact
        // after deletes in the same session.
        textView_nbr_carte_added.setText(
                get_count_scanned_crt_by_type_crt_and_num_operation(
                        type_carte_from_spinner!!, num_operation.toString()
                )
                        .toString()
        )
        try {
            if (mp_succed.isPlaying()) {
                mp_succed.stop()
                mp_succed.release()
                mp_succed = MediaPlayer.create(context, R.raw.send_success)
            }
            mp_succed.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Toasty.success(
                context, "تم تسجيل البطاقة بنجاح", Toast.LENGTH_LONG,
                true
        ).show()
        // In "one_btn" mode the form goes back to scan, ready for the next card.
        if (get_type_scan()!!.equals("one_btn")) {
            btn_scan_crt.setVisibility(View.VISIBLE)
            btn_add_crt.setVisibility(View.GONE)

        }
        val file_name: String =
                type_carte_from_spinner!!.replace(" ", "_") + "_" + tv_code_card.text.toString()
                        .replace(" ", "") + ".jpg"
        // Only captures when no image with this name exists in the public Pictures folder, so a
        // code recorded again keeps its first image.
        if (!check_file_if_existe("/$file_name")) {
            // View.draw does not render a SurfaceView's camera frames, so PixelCopy reads the
            // surface into a bitmap of its current size. The copy completes on a dedicated handler
            // thread, which quits itself in the callback whether or not the copy succeeded.
            val bmp: Bitmap = Bitmap.createBitmap(cameraView.width, cameraView.height, Bitmap.Config.ARGB_8888)
            val handlerThread: HandlerThread = HandlerThread("PixelCopier")
            handlerThread.start()
            PixelCopy.request(
                    cameraView,
                    bmp,
                    PixelCopy.OnPixelCopyFinishedListener { copyResult ->
                        if (copyResult == PixelCopy.SUCCESS) {
                            Log.e("123", bmp.toString())
                            saveMediaToStorage(bmp)
                        }
                        handlerThread.quitSafely()
                    },
                    Handler(handlerThread.getLooper())
            )
        }

    }

    /**
     * photo must start with "/", because it is appended to the Pictures path as it is.
     */
    fun check_file_if_existe(photo: String?): Boolean {
        val directory: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + photo
        val f: File = File(directory)
        return if (f.exists()) {
            true
        } else false
    }

    fun display_image(photo: String?) {
        val directory: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + photo
        BitmapFactory.decodeFile(File(directory).toString())
    }

    /**
     * Shows the camera block, clears the field and starts live text recognition on the back
     * camera. Each call builds a new recognizer and camera source and adds another holder
     * callback. Recognized blocks are posted to the UI thread and parsed only while
     * is_scanner_enabled is true.
     */
    fun camera_scan_api() {

        layout_crt.setVisibility(View.GONE)
        cameraView.setVisibility(View.VISIBLE)
        relative_layout_camera_global.setVisibility(View.VISIBLE)
        tv_code_card.setText("")


        //Create the TextRecognizer
        if (context!!.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        ) {
            mCameraManager = requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager
            // The first camera id is kept for switchFlashLight.
            mCameraId = mCameraManager.cameraIdList[0]
            val textRecognizer = TextRecognizer.Builder(context).build()
            // isOperational stays false until the Vision text model is available on the device. In
            // that case nothing is started, and only a warning is logged.
            if (!textRecognizer.isOperational) {
                Log.w("MainActivity", "Detector Dependencies are not yet Available!")
            } else {
                //Init camera source with auto focus
                cameraSource = CameraSource.Builder(context, textRecognizer)
                        .setFacing(CameraSource.CAMERA_FACING_BACK)
                        .setRequestedFps(45.0f)
                        .setAutoFocusEnabled(true)
                        .build()
                cameraView.holder.addCallback(object :
                        SurfaceHolder.Callback {
                    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                        try {
                            // Without camera permission the system request is shown, and the
                            // camera is not started for this surface.
                            if (ActivityCompat.checkSelfPermission(
                                            context!!,
                                            Manifest.permission.CAMERA
                                    ) !=
                                    PackageManager.PERMISSION_GRANTED
                            ) {
                                ActivityCompat.requestPermissions(
                                        requireActivity(), arrayOf(Manifest.permission.CAMERA), RequestCameraPermissionID
                                )
                                return
                            }
                            cameraSource.start(cameraView.holder)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }

                    override fun surfaceChanged(
                            surfaceHolder: SurfaceHolder,
                            i: Int,
                            i1: Int,
                            i2: Int
                    ) {
                    }

                    // Stops the camera when the preview surface goes away.
                    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                        cameraSource.stop()
                    }
                })
                textRecognizer.setProcessor(object : Detector.Processor<TextBlock> {
                    override fun release() {}
                    override fun receiveDetections(detections: Detector.Detections<TextBlock>) {
                        val items: SparseArray<TextBlock> = detections.getDetectedItems()
                        // Detections arrive on the detector thread. Posting to the field moves
                        // parsing onto the UI thread, where views may be changed.
                        tv_code_card.post(Runnable {
                            if (items.size() != 0) {
                                if (is_scanner_enabled) {
                                    getTextFromImage(items)
                                }
                                // The batch is cleared after it is handled, whether or not the
                                // scanner was on.
                                items.clear()
                            }
                        })
                    }

                })
            }
        }
    }


    fun get_count_crt_by_type_crt(type_crt: String): String? {
        val cursor: Cursor = databaseHelper_operations!!.get_count_record_crt_by_type_crt(type_crt)
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

    /**
     * Card count for the type between the two given dates, as text.
     */
    fun get_count_scanned_crt_by_type_crt_and_two_date(
            type_crt: String,
            date_debut: String,
            date_fin: String
    ): String? {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_scanned_crt_by_type_crt_and_two_date(
                        type_crt,
                        date_debut,
                        date_fin
                )
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

    /**
     * Card count for the type on one date, as text; spinner_operation shows it in the hint.
     */
    fun get_count_scanned_crt_by_type_crt_and_one_date(type_crt: String, date: String): String? {
        val cursor: Cursor = databaseHelper_operations!!.get_count_scanned_crt_by_type_crt_and_one_date(
                type_crt,
                date
        )
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }


    /**
     * Creation date of one operation of the type; spinner_operation puts it in the parentheses of
     * each entry.
     */
    fun get_date_operation_by_type_crt_and_num_operation(
            type_crt: String,
            num_operation: String
    ): String? {
        val cursor: Cursor =
                databaseHelper_operations!!.get_date_operation_by_type_crt_and_num_operation(
                        type_crt,
                        num_operation
                )
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }


    /**
     * Card count for a code within the type across all operations; a positive count marks a
     * duplicate.
     */
    fun get_count_scanned_crt_by_type_crt_and_code_crt(
            type_crt: String,
            code_crt: String
    ): String {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_scanned_crt_by_type_crt_and_code_crt(
                        type_crt,
                        code_crt
                )
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }


    /**
     * Card count for a code inside one operation; the delete handler requires at least one.
     */
    fun get_count_scanned_crt_by_type_crt_and_code_crt_and_num_operation(
            type_crt: String,
            code_crt: String,
            num_operation: String
    ): String {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_scanned_crt_by_type_crt_and_code_crt_and_num_operation(
                        type_crt,
                        code_crt,
                        num_operation
                )
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

    /**
     * Card count of one operation of the type, as text. The counters, the operation entries and
     * the file button read it.
     */
    fun get_count_scanned_crt_by_type_crt_and_num_operation(
            type_crt: String,
            num_operation: String
    ): String {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_scanned_crt_by_type_crt_and_num_operation(
                        type_crt,
                        num_operation
                )
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

    fun get_count_scanned_crt_by_type_crt_and_num_operation_and_date_scan(
            type_crt: String,
            num_operation: String,
            date_scan: String
    ): String? {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_scanned_crt_by_type_crt_and_num_operation_and_date_scan(
                        type_crt,
                        num_operation,
                        date_scan
                )
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

    /**
     * Runs the same helper query as get_count_scanned_crt_by_type_crt_and_num_operation. The id
     * parsed from an operation entry is the stored operation number, so both give the same count.
     */
    fun get_count_scanned_crt_by_type_crt_and_id_operation(
            type_crt: String, id_operation: String
    ): String? {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_scanned_crt_by_type_crt_and_num_operation(
                        type_crt,
                        id_operation
                )
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }


    fun get_num_operations_by_type_crt(type_crt: String): String? {
        val cursor: Cursor =
                databaseHelper_operations!!.get_num_operations_by_type_crt(type_crt)
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

    /**
     * Operation count for the type on the start date, taken from tv_date_debut rather than a
     * parameter.
     */
    fun get_count_record_operations_by_type_crt_and_one_date(type_crt: String): String? {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_record_operations_by_type_crt_and_one_date(type_crt, tv_date_debut.text.toString())
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

    /**
     * Operation count for the type between the two date fields.
     */
    fun get_count_record_operations_by_type_crt_and_two_date(type_crt: String): String? {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_record_operations_by_type_crt_and_two_date(type_crt, tv_date_debut.text.toString(), tv_date_fin.text.toString())
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

    /**
     * Operation count for the type over all dates. img_scan_card and the type-change dialog use it
     * to choose between number 1 and max + 1.
     */
    fun get_count_record_operations_by_type_crt(type_crt: String): String {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_record_operations_by_type_crt(type_crt)
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

    /**
     * Highest operation number of the type. Each value is appended as an integer and parsed back,
     * so an empty cursor makes toInt() throw. img_scan_card checks the operation count before
     * calling it.
     */
    fun get_max_num_operations_by_type_crt(type_crt: String): Int {
        val res = databaseHelper_operations.get_max_num_operations_by_type_crt(type_crt)
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getInt(0))
        }
        res.close()
        return buffer.toString().toInt()


    }

    fun get_all_operation_from_one_date(date: String, type_crt: String): String {
        val res = databaseHelper_operations.get_all_num_operation_from_one_date(type_crt, date)
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        return buffer.toString()


    }

    /**
     * Clears and refills the card table from a raw SQL query. Each row becomes a selectable text
     * cell with the code grouped in fours and the scan time, plus a serial line when column 5 is
     * not "/". A 1-pixel divider row follows each cell.
     */
    fun infotable_liste_operations(query: String) {

        try {
            tableLayoutcontent_liste_operations.removeAllViews()
        } catch (e: Exception) {
        }

        val db: SQLiteDatabase = databaseHelper_operations.getReadableDatabase()
        // The read runs inside a transaction. The transaction is ended and the database closed in
        // finally, also after an SQLiteException.
        db.beginTransaction()
        try {
            val c: Cursor = db.rawQuery(query, null)
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Get values from DB.
                    val num_crt = c.getString(3)
                    val num_operation = c.getString(2)
                    val number_code_crt = c.getString(4)
                    val number_ref: String = c.getString(5)
                    val date_scan = c.getString(6)
                    val time = c.getString(7)
                    // Create table rows.
                    val tr_head = TableRow(context)
                    tr_head.setLayoutParams(
                        TableLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    tr_head.setGravity(Gravity.CENTER)
                    var text_html_num_Op_time_date = ""
                    var text_html_num_crt = ""
                    // "/" in column 5 means no serial, so the cell shows only the code and the
                    // time.
                    if (number_ref.equals("/")) {
                        text_html_num_crt =
                            "<font color='#747474'>كود البطاقة</font><br>" + insertCharacterForEveryNDistance(
                                4,
                                number_code_crt,
                                ' '
                            ) + "<br>"
                        text_html_num_Op_time_date = text_html_num_crt + "" +
                                "<font color='#747474'>الوقت</font><br>" + time + "<br>"
                    } else {
                        text_html_num_crt =
                            "<font color='#747474'>كود البطاقة</font><br>" + insertCharacterForEveryNDistance(
                                4,
                                number_code_crt,
                                ' '
                            ) + "<br>" +
                                    "<font color='#747474'>Num série</font><br>" + number_ref + "<br>"
                        text_html_num_Op_time_date = text_html_num_crt + "" +
                                "<font color='#747474'>الوقت</font><br>" + time + "<br>"
                    }
                    val label_name_operation: TextView = TextView(getActivity())
                    label_name_operation.setTextIsSelectable(true)
                    label_name_operation.setLongClickable(true)
                    // 300 dp converted with the system density, for example 600 px at density 2.0.
                    val w1: Int = dpToPx(300)
                    label_name_operation.setTextSize(16f)
                    label_name_operation.setLayoutParams(
                        TableRow.LayoutParams(
                            w1,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                    label_name_operation.setGravity(Gravity.CENTER)
                    label_name_operation.setTextColor(Color.parseColor("#000000"))
                    label_name_operation.setPadding(1, 1, 1, 1)

                    // The cell text is HTML, so the grey labels and line breaks come from the font
                    // and br tags built above.
                    label_name_operation.setText(Html.fromHtml(text_html_num_Op_time_date))
                    tr_head.addView(label_name_operation)

                    //add row in table layout
                    tableLayoutcontent_liste_operations.addView(tr_head)

                    // to add devider between each row
                    val view: View = View(context)
                    // The divider is a full-width view 1 pixel high, added to the table after each
                    // row.
                    view.setLayoutParams(
                        TableRow.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            1
                        )
                    )
                    view.setBackgroundColor(Color.parseColor("#5ADC5F"))
                    tableLayoutcontent_liste_operations.addView(view)
                }

            }
            db.setTransactionSuccessful()

        } catch (sql_ex: SQLiteException) {

            sql_ex.printStackTrace()
        } finally {
            db.endTransaction()
            db.close()
        }
    }

    /**
     * Scan time as HH:mm:ss in the default locale.
     */
    fun get_current_time(): String {
        val df: DateFormat = SimpleDateFormat("HH:mm:ss")
        val c: Date = Date()
        return df.format(c)
    }

    /**
     * Expected digit count of the selected type: 14 for the 14-digit families and for the two 200
     * variants of the 15-digit family, 16 for the 16-digit family, and 15 for every other type,
     * including an empty one.
     */
    fun crt_length(): Int {
        var crtlength: Int = 15
        if (type_carte_from_spinner.contains("Djezzy")) crtlength = 14
        else if (type_carte_from_spinner.contains("Ooredoo")) crtlength = 14
        else if (type_carte_from_spinner.contains("Idoom")) crtlength = 16
        else if (type_carte_from_spinner.contains("Mobilis")) {
            crtlength = 15
            if (type_carte_from_spinner.equals("Mobilis 200 1 ligne")) crtlength = 14
            if (type_carte_from_spinner.equals("Mobilis 200 2 lignes")) crtlength = 14
        }
        return crtlength
    }

    /**
     * Exact length check on the code without spaces, using the same table as crt_length. Unlike
     * crt_length, an unknown or empty type returns false.
     */
    fun is_code_crt_true(code_crt: String): Boolean {
        if (type_carte_from_spinner.contains("Mobilis")) {
            if (type_carte_from_spinner.equals("Mobilis 200 1 ligne") ||
                type_carte_from_spinner.equals("Mobilis 200 2 lignes")
            ) {
                return if (code_crt.length == 14) true else false
            } else if (!type_carte_from_spinner.equals("Mobilis 200 1 ligne") &&
                !type_carte_from_spinner.equals("Mobilis 200 2 lignes")
            ) {

                return if (code_crt.length == 15) true else false
            }
        }
        if (type_carte_from_spinner.contains("Djezzy") || type_carte_from_spinner.contains("Ooredoo")) {


            return if (code_crt.length == 14) true else false
        }
        if (type_carte_from_spinner.contains("Idoom")) {

            return if (code_crt.length == 16) true else false
        }
        return false
    }

    /**
     * Shows the type in parentheses with "lignes" and "ligne" shortened, so "T 500 2 lignes"
     * becomes "(T 500 2 ln)". It also picks the family image for both image views. A type matching
     * no family keeps the previous image.
     */
    fun update_text_image_of_type_crt() {
        var type_crt_input_text: String = type_carte_from_spinner
        type_crt_input_text = type_crt_input_text.replace("1 ligne", "1 ln")
        type_crt_input_text = type_crt_input_text.replace("2 lignes", "2 ln")
        tv_type_crt.setText("(" + type_crt_input_text + ")")
        if (type_carte_from_spinner.contains("Mobilis")) {
            imageView_type_crt.setImageResource(R.drawable.crt_mobilis)
        }
        if (type_carte_from_spinner.contains("Djezzy")) {
            imageView_type_crt.setImageResource(R.drawable.crt_djezzy)
        }
        if (type_carte_from_spinner.contains("Ooredoo")) {
            imageView_type_crt.setImageResource(R.drawable.crt_ooredoo)
        }
        if (type_carte_from_spinner.contains("Idoom adsl")) {
            imageView_type_crt.setImageResource(R.drawable.crt_adsl)
        }
        if (type_carte_from_spinner.contains("Idoom 4g")) {
            imageView_type_crt.setImageResource(R.drawable.crt_4g)
        }


        if (type_carte_from_spinner.contains("Mobilis")) {
            imageView_type_crt_clicked.setImageResource(R.drawable.crt_mobilis)
        }
        if (type_carte_from_spinner.contains("Djezzy")) {
            imageView_type_crt_clicked.setImageResource(R.drawable.crt_djezzy)
        }
        if (type_carte_from_spinner.contains("Ooredoo")) {
            imageView_type_crt_clicked.setImageResource(R.drawable.crt_ooredoo)
        }
        if (type_carte_from_spinner.contains("Idoom adsl")) {
            imageView_type_crt_clicked.setImageResource(R.drawable.crt_adsl)
        }
        if (type_carte_from_spinner.contains("Idoom 4g")) {
            imageView_type_crt_clicked.setImageResource(R.drawable.crt_4g)
        }
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. No call is placed, and no call
     * permission is needed.
     */
    fun call(num_phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION
        )
        intent.setData(Uri.parse("tel://$num_phone"))
        startActivity(intent)
    }

    /**
     * Writes the saved card list into the document the user created. Only a RESULT_OK for
     * CREATE_FILE is handled. Any failure while opening or writing shows an error toast instead of
     * the success dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // The result data contains a URI for the document or directory that
        // the user selected.
        if (requestCode == CREATE_FILE && resultCode == Activity.RESULT_OK) {
            // Perform operations on the document using its URI.
            val uri: Uri? = resultData!!.getData()
            try {
                val contentResolver: ContentResolver = context!!.getContentResolver()
                val stream: OutputStream? = contentResolver.openOutputStream(uri!!)
                if (stream != null) {
                    // toByteArray encodes the text as UTF-8.
                    stream.write(list_crt_content.toByteArray())
                }
                stream?.close()

                //play succed sound
                try {
                    if (mp_succed.isPlaying()) {
                        mp_succed.stop()
                        mp_succed.release()
                        mp_succed = MediaPlayer.create(context, R.raw.send_success)
                    }
                    mp_succed.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The success message names the Documents folder as the destination.
                alertdialog_response(
                    Global_variable.store_name,
                    "تم تحميل الملف بنجاح" + "\n" + "\n" + " \uD83D\uDCCC-->" +
                            " \uD83D\uDCC2Stockage interne -->\uD83D\uDCC2Documents",
                    R.drawable.logo_app
                )
            } catch (e: Exception) {
                Toasty.error(getActivity()!!, "لم يتم تحميل الملف", Toast.LENGTH_SHORT).show()
            }

        }

    }

    /**
     * Extracts the stored operation id from the selected entry. For "📂 Opr N°3--> 💳
     * 12-->Id°17(d)", the first step removes "(d)" and the second removes everything up to and
     * including "Id°", leaving "17". Text without "(" or "Id°", such as the placeholder, makes
     * substring throw.
     */
    fun get_id_operation_from_spinner_operation(): String {
        var id_operation = operation_from_spinner
        id_operation = id_operation.replace(
            id_operation.substring(
                id_operation.indexOf("("),
                operation_from_spinner.lastIndexOf(")") + 1
            ), ""
        )
        id_operation = id_operation.replace(
            id_operation.substring(0, id_operation.indexOf("Id°") + 3),
            ""
        )
        return id_operation
    }

    /**
     * Text between the first "(" and the last ")" of the entry, so "d" for "…Id°17(d)".
     */
    fun get_date_operation_from_spinner_operation(): String = operation_from_spinner.substring(
        operation_from_spinner.indexOf("(") + 1,
        operation_from_spinner.lastIndexOf(")")
    )

    /**
     * The authority must match a FileProvider declared for the app, and the file must lie in a
     * path that provider exposes. The chooser lets the user pick the receiving app.
     */
    private fun shareImageandText(uri: File) {
        val intent = Intent(Intent.ACTION_SEND)

        // putting uri of image to be shared
        intent.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(context!!, "com.dallaro.crtscandz", uri)
        )

        // setting type to image
        intent.setType("image/jpg")

        // calling startactivity() to share
        startActivity(Intent.createChooser(intent, "Share Via"))
    }

    /**
     * Activates a subscription key. It first reads the server date node and requires its year and
     * day to equal the device's; only then does it look the key up under cles_activation_abonn. A
     * paid key with no install gets its dates set or copied and its install count raised, and the
     * local state becomes "yes_abonn". Used, unpaid or unknown keys and a date mismatch end with
     * the error sound, the activation dialog and a message.
     */
    fun api_key_activation_abonn(cle_activation: String) {


        //show please_wait_progress_dialog
        val please_wait_progress_dialog = Dialog(getActivity()!!)
        please_wait_progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        please_wait_progress_dialog.setCancelable(false)
        please_wait_progress_dialog.setContentView(R.layout.layout_progress_dialog_please_wait)
        try {
            please_wait_progress_dialog.getWindow()!!
                .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
        }
        please_wait_progress_dialog.show()
        //check the server date before verifying the activation key


        rootNode = FirebaseDatabase.getInstance()
        // Server date node; the query picks its child whose "infos" field matches the given value.
        reference = rootNode.getReference("crtscandz").child("server_date")
        val checkuser_exist: Query =
            reference.orderByChild("infos").equalTo("crtscandz")
        checkuser_exist.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    var key = ""
                    // If several children match, the last one's key wins.
                    for (dataSnapshot: DataSnapshot in snapshot.getChildren()) {
                        Log.d("User key", dataSnapshot.getKey())
                        Log.d("User ref", dataSnapshot.getRef().toString())
                        Log.d("User val", dataSnapshot.getValue().toString())
                        key = dataSnapshot.getKey()!!
                    }
                    // Both date and year are read as strings from the chosen child.
                    val server_date: String? =
                        snapshot.child(key).child("date").getValue(String::class.java)
                    val server_year: String? =
                        snapshot.child(key).child("year").getValue(String::class.java)
                    // The device clock must match the server: the same year, and a Daybetween of 0
                    // between the server date and today.
                    if (server_year!!.equals(get_current_year())) {
                        val differnce_between_two_dates_is: Long =
                            Daybetween(server_date, get_current_date())
                        if (differnce_between_two_dates_is == 0L) {


                            rootNode = FirebaseDatabase.getInstance()
                            reference = rootNode.getReference("crtscandz")
                                .child("cles_activation_abonn")
                            //check if activation key is correct and verify it if exist in firebase
                            val checkuser_exist: Query =
                                reference.orderByChild("cle").equalTo(cle_activation)
                            // Writes in this listener go through the shared reference field, which
                            // points at cles_activation_abonn from the line above.
                            checkuser_exist.addListenerForSingleValueEvent(object :
                                ValueEventListener {
                                override fun onDataChange(snapshot: DataSnapshot) {
                                    if (snapshot.exists()) {
                                        //=========================
                                        //cle exist
                                        //=========================

                                        var key = ""
                                        for (dataSnapshot: DataSnapshot in snapshot.getChildren()) {
                                            Log.d("User key", dataSnapshot.getKey())
                                            Log.d("User ref", dataSnapshot.getRef().toString())
                                            key = dataSnapshot.getKey()!!
                                        }
                                        val firebase_cle_activation_user: String? = snapshot.child(
                                            key
                                        ).child("cle").getValue(String::class.java)
                                        // nbr_install is read as any value and parsed through its
                                        // string form. A missing node becomes "null", which throws
                                        // NumberFormatException.
                                        val number_of_install_app: Int =
                                            Integer.valueOf(
                                                java.lang.String.valueOf(
                                                    snapshot.child(key).child("nbr_install")
                                                        .getValue()
                                                )
                                            )
                                        val etat_payement: String? = snapshot.child(
                                            key
                                        ).child("etat_paiement").getValue(String::class.java)

                                        val date_debut_abonn: String? = snapshot.child(
                                            key
                                        ).child("date_debut_abonn").getValue(String::class.java)
                                        val date_fin_abonn: String? = snapshot.child(
                                            key
                                        ).child("date_fin_abonn").getValue(String::class.java)

                                        // Paid key: the install count decides between activation
                                        // and the message for an already-used key.
                                        if (etat_payement!!.equals("yes")) {


                                            //=========================
                                            //etat_payement abonn yes
                                            //=========================
                                            if (number_of_install_app < 1) {
                                                //=========================
                                                //is < 1
                                                //=========================

                                                //set date debut et date fin abonn in firebase and in database user


                                                if (date_debut_abonn!!.equals("/") || date_fin_abonn!!.equals(
                                                        "/"
                                                    )
                                                ) {
                                                    //when date_debut_abonn or date_fin_abonn == /
                                                    //====================

                                                    reference.child(key).child("date_debut_abonn")
                                                        .setValue(get_current_date())
                                                    // A new subscription starts today and ends 365 days
                                                    // later, written to the key's node and locally.
                                                    // add_days lands on the same day a year later, or
                                                    // one day earlier when the span includes a leap day.
                                                    reference.child(key).child(
                                                        "date_fin_abonn"
                                                    ).setValue(
                                                        add_days(
                                                            get_current_date(),
                                                            365
                                                        )
                                                    )
                                                    // The local copy also stores today as the last
                                                    // activation date.
                                                    databaseHelper_user_activation.updateData_date_debut_and_fin_and_date_last_us_app_activation(
                                                        get_current_date(),
                                                        add_days(
                                                            get_current_date(),
                                                            365
                                                        ),
                                                        get_current_date()
                                                    )

                                                } else {
                                                    //when etat_paiement =yes + date_debut_abonn + date_fin_abonn existe
                                                    //====================
                                                    databaseHelper_user_activation.updateData_date_debut_and_fin_and_date_last_us_app_activation(
                                                        date_debut_abonn,
                                                        date_fin_abonn,
                                                        get_current_date()
                                                    )

                                                }


                                                //hide please_wait_progress_dialog
                                                try {
                                                    // The install count is raised after this, so the
                                                    // same key fails the below-one test on any later
                                                    // activation.
                                                    please_wait_progress_dialog.dismiss()
                                                } catch (e: Exception) {
                                                }

                                                //update number of isntall +1  in firebase
                                                reference.child(key).child("nbr_install")
                                                    .setValue(number_of_install_app + 1)
                                                //update validation_state in table user_activation
                                                databaseHelper_user_activation.updateData_validation_state(
                                                    "yes_abonn",
                                                    firebase_cle_activation_user
                                                )

                                                //if activation succeded
                                                try {
                                                    if (mp_succed.isPlaying()) {
                                                        mp_succed.stop()
                                                        mp_succed.release()
                                                        mp_succed = MediaPlayer.create(
                                                            context,
                                                            R.raw.send_success
                                                        )
                                                    }
                                                    mp_succed.start()
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                                // Success message with the validation image.
                                                alertdialog_response(
                                                    Global_variable.store_name,
                                                    "تم تفعيل اشتراكك في التطبيق بنجاح",
                                                    R.drawable.validation
                                                )
                                            } else {
                                                //=========================
                                                //is >= 1 (this activation key was already used)
                                                //=========================


                                                //hide please_wait_progress_dialog
                                                try {
                                                    // Already-used key: the wait dialog closes, then the
                                                    // error sound plays and both dialogs appear.
                                                    please_wait_progress_dialog.dismiss()
                                                } catch (e: Exception) {
                                                }
                                                try {
                                                    if (mp_error.isPlaying()) {
                                                        mp_error.stop()
                                                        mp_error.release()
                                                        mp_error =
                                                            MediaPlayer.create(context, R.raw.error)
                                                    }
                                                    mp_error.start()
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }

                                                //error message
                                                Alertdialog_cle_activation().showDialog(
                                                    getActivity()!!
                                                )
                                                // Both dialogs are shown: the activation dialog for
                                                // another attempt and a message with the reason.
                                                alertdialog_response(
                                                    Global_variable.store_name,
                                                    "رقم التفعيل فقد صلاحيته",
                                                    R.drawable.error
                                                )
                                            }
                                        }


                                        // Unpaid key: same error handling, with the wrong-key
                                        // message.
                                        if (etat_payement!!.equals("no")) {
                                            //=========================
                                            //etat_payement abonn no
                                            //=========================

                                            //hide please_wait_progress_dialog
                                            try {
                                                please_wait_progress_dialog.dismiss()
                                            } catch (e: Exception) {
                                            }
                                            try {
                                                if (mp_error.isPlaying()) {
                                                    mp_error.stop()
                                                    mp_error.release()
                                                    mp_error =
                                                        MediaPlayer.create(context, R.raw.error)
                                                }
                                                mp_error.start()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                            //error message
                                            Alertdialog_cle_activation().showDialog(getActivity()!!)
                                            alertdialog_response(
                                                Global_variable.store_name,
                                                "رقم تفعيل خاطئ",
                                                R.drawable.error
                                            )

                                        }

                                    } else {
                                        //=========================
                                        //cle not exist
                                        //=========================
                                        //hide please_wait_progress_dialog
                                        try {
                                            // No child matches the key in the subscription list.
                                            please_wait_progress_dialog.dismiss()
                                        } catch (e: Exception) {
                                        }
                                        try {
                                            if (mp_error.isPlaying()) {
                                                mp_error.stop()
                                                mp_error.release()
                                                mp_error = MediaPlayer.create(context, R.raw.error)
                                            }
                                            mp_error.start()
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }

                                        //error message
                                        Alertdialog_cle_activation().showDialog(getActivity()!!)
                                        alertdialog_response(
                                            Global_variable.store_name,
                                            "رقم تفعيل خاطئ",
                                            R.drawable.error
                                        )
                                    }
                                }

                                // A cancelled read only hides the wait dialog; no message is
                                // shown.
                                override fun onCancelled(error: DatabaseError) {
                                    //hide please_wait_progress_dialog
                                    try {
                                        please_wait_progress_dialog.dismiss()
                                    } catch (e: Exception) {
                                    }
                                }
                            })
                        } else {
                            //hide please_wait_progress_dialog
                            try {
                                // Server year matches but the day differs, or the date did not
                                // parse to 0 days.
                                please_wait_progress_dialog.dismiss()
                            } catch (e: Exception) {
                            }
                            try {
                                if (mp_error.isPlaying()) {
                                    mp_error.stop()
                                    mp_error.release()
                                    mp_error = MediaPlayer.create(context, R.raw.error)
                                }
                                mp_error.start()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            Alertdialog_cle_activation().showDialog(getActivity()!!)
                            alertdialog_response(
                                Global_variable.store_name,
                                "لا يمكنك تفعيل التطبيق قم بالاتصال بالمطور",
                                R.drawable.error
                            )
                        }
                    } else {
                        //hide please_wait_progress_dialog
                        try {
                            // Server year differs from the device year.
                            please_wait_progress_dialog.dismiss()
                        } catch (e: Exception) {
                        }
                        try {
                            if (mp_error.isPlaying()) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(context, R.raw.error)
                            }
                            mp_error.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        Alertdialog_cle_activation().showDialog(getActivity()!!)
                        alertdialog_response(
                            Global_variable.store_name,
                            "لا يمكنك تفعيل التطبيق قم بالاتصال بالمطور",
                            R.drawable.error
                        )
                    }
                }
            }

            // A cancelled server date read only hides the wait dialog.
            override fun onCancelled(error: DatabaseError) {
                //hide please_wait_progress_dialog
                try {
                    please_wait_progress_dialog.dismiss()
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * End date of the subscription as stored locally; the activation dialog shows it.
     */
    fun get_date_fin(): String{
        val res = databaseHelper_user_activation.get_date_fin()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        return buffer.toString()
    }

    /**
     * Activates a permanent key without the server date check. A paid key whose install count is 0
     * is marked used, and the local state becomes "yes_final". A used key, an unpaid key or no
     * match gives the error sound, the activation dialog and a message.
     */
    fun api_key_activation_final(cle: String) {
        var progress_dialog_please_wait: Dialog = Dialog(context!!)
        progress_dialog_please_wait.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progress_dialog_please_wait.setCancelable(false)
        progress_dialog_please_wait.setContentView(R.layout.layout_progress_dialog_please_wait)
        try {
            progress_dialog_please_wait.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (ex: Exception) {
        }
        progress_dialog_please_wait.show()

        // Permanent keys are looked up by their "cle" field.
        rootNode = FirebaseDatabase.getInstance()
        reference = rootNode.getReference("crtscandz").child("cles_activation_final")
        val checkArticlequery: Query =
            reference.orderByChild("cle").equalTo(cle)
        checkArticlequery.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    var getKey: String? = ""
                    for (issue: DataSnapshot in snapshot.getChildren()) {
                        Log.d("User key", issue.key!!)
                        Log.d("User ref", issue.ref.toString())
                        Log.d("User val", issue.value.toString())
                        getKey = issue.key
                    }

                    val cle_db_firebase =
                        snapshot.child(getKey!!).child("cle").getValue<String>(String::class.java)
                    // Parsed through its string form, like the subscription path, so a missing
                    // count throws.
                    val nbr_install = Integer.valueOf(java.lang.String.valueOf(snapshot.child(getKey!!).child("nbr_install").value))
                    val etat_db_firebase =
                        snapshot.child(getKey!!).child("etat_paiement").getValue<String>(String::class.java)
                    if (etat_db_firebase!!.equals("yes")){
                        if (nbr_install < 1){
                            try {
                                progress_dialog_please_wait.dismiss()
                            }catch (ex:Exception){
                            }
                            // Raising the count to 1 blocks every later activation with this key.
                            reference.child(getKey!!).child("nbr_install").setValue(nbr_install+1)
                            databaseHelper_user_activation.updateData_validation_state("yes_final",cle_db_firebase)
                            //play the success sound
                            try {
                                if (mp_succed.isPlaying) {
                                    mp_succed.stop()
                                    mp_succed.release()
                                    mp_succed = MediaPlayer.create(context, R.raw.send_success)
                                }
                                mp_succed.start()
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                            alertdialog_response(Global_variable.store_name, "تم تفعيل التطبيق بنجاح", R.drawable.validation)

                        }else{
                            try {
                                progress_dialog_please_wait.dismiss()
                            }catch (ex:Exception){
                            }
                            try {
                                if (mp_error.isPlaying) {
                                    mp_error.stop()
                                    mp_error.release();
                                    mp_error = MediaPlayer.create(context, R.raw.error);
                                }
                                mp_error.start();
                            } catch (ex: Exception) {
                                ex.printStackTrace();
                            }
                            Alertdialog_cle_activation().showDialog(context!!)
                            alertdialog_response(Global_variable.store_name, "رقم التفعيل فقد صلاحيته", R.drawable.error)
                        }
                    }
                    // Unpaid permanent key: the wrong-key message.
                    if (etat_db_firebase.equals("no")){
                        try {
                            progress_dialog_please_wait.dismiss()
                        }catch (ex:Exception){
                        }
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release();
                                mp_error = MediaPlayer.create(context, R.raw.error);
                            }
                            mp_error.start();
                        } catch (ex: Exception) {
                            ex.printStackTrace();
                        }
                        Alertdialog_cle_activation().showDialog(context!!)
                        alertdialog_response(Global_variable.store_name, "رقم تفعيل خاطئ", R.drawable.error)

                    }

                } else {
                    // No permanent key matches.
                    try {
                        progress_dialog_please_wait.dismiss()
                    }catch (ex:Exception){
                    }
                    try {
                        if (mp_error.isPlaying) {
                            mp_error.stop()
                            mp_error.release();
                            mp_error = MediaPlayer.create(context, R.raw.error);
                        }
                        mp_error.start();
                    } catch (ex: Exception) {
                        ex.printStackTrace();
                    }
                    Alertdialog_cle_activation().showDialog(context!!)
                    alertdialog_response(Global_variable.store_name, "رقم تفعيل خاطئ", R.drawable.error)
                }
            }
            override fun onCancelled(error: DatabaseError) {
                try {
                    progress_dialog_please_wait.dismiss()
                }catch (ex:Exception){
                }

            }
        }
        )
    }

    /**
     * Registers a test key. A permitted key with install count 0 gets count 1 and today's date in
     * its node, and the local state becomes "test". This path writes 1 rather than count + 1.
     */
    fun api_key_test(cle:String) {
        var progress_dialog_please_wait: Dialog = Dialog(context!!)
        progress_dialog_please_wait.requestWindowFeature(Window.FEATURE_NO_TITLE)
        progress_dialog_please_wait.setCancelable(false)
        progress_dialog_please_wait.setContentView(R.layout.layout_progress_dialog_please_wait)
        try {
            progress_dialog_please_wait.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (ex: Exception) {
        }
        progress_dialog_please_wait.show()

        rootNode = FirebaseDatabase.getInstance()
        // Test keys live in their own node, matched on "cle_test" and gated by
        // "etat_test_permission" instead of "etat_paiement".
        reference = rootNode.getReference("crtscandz").child("cles_test_crtscandz")
        val checkArticlequery: Query = reference.orderByChild("cle_test").equalTo(cle)
        checkArticlequery.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    var getKey: String? = ""
                    for (issue: DataSnapshot in snapshot.getChildren()) {
                        Log.d("User key", issue.key!!)
                        Log.d("User ref", issue.ref.toString())
                        Log.d("User val", issue.value.toString())
                        getKey = issue.key
                    }

                    val cle_db_firebase =
                        snapshot.child(getKey!!).child("cle_test").getValue<String>(String::class.java)
                    val etat_db_firebase =
                        snapshot.child(getKey!!).child("etat_test_permission").getValue<String>(String::class.java)
                    val nbr_install = Integer.valueOf(java.lang.String.valueOf(snapshot.child(getKey!!).child("nbr_install").value))
                    if (etat_db_firebase!!.equals("yes")){
                        if (nbr_install < 1){
                            try {
                                progress_dialog_please_wait.dismiss()
                            }catch (ex:Exception){
                            }
                            reference.child(getKey!!).child("nbr_install").setValue(1)
                            reference.child(getKey!!).child("date_test").setValue(get_current_date())
                            // The stored key is the one read from the node, which the later
                            // api_check_cle_paiement_and_test calls query with.
                            databaseHelper_user_activation.updateData_validation_state("test",cle_db_firebase)
                            //play the success sound
                            try {
                                if (mp_succed.isPlaying) {
                                    mp_succed.stop()
                                    mp_succed.release()
                                    mp_succed = MediaPlayer.create(context, R.raw.send_success)
                                }
                                mp_succed.start()
                            } catch (ex: java.lang.Exception) {
                                ex.printStackTrace()
                            }
                            alertdialog_response(Global_variable.store_name, "يمكنك الان تجريب التطبيق", R.drawable.validation)

                        }else{
                            // A test key already used once.
                            try {
                                progress_dialog_please_wait.dismiss()
                            }catch (ex:Exception){
                            }
                            try {
                                if (mp_error.isPlaying) {
                                    mp_error.stop()
                                    mp_error.release();
                                    mp_error = MediaPlayer.create(context, R.raw.error);
                                }
                                mp_error.start();
                            } catch (ex: Exception) {
                                ex.printStackTrace();
                            }
                            Alertdialog_cle_activation().showDialog(context!!)
                            alertdialog_response(Global_variable.store_name, "رقم التجريب فقد صلاحيته", R.drawable.error)
                        }
                    }
                    // A test key whose permission is "no".
                    if (etat_db_firebase.equals("no")){
                        try {
                            progress_dialog_please_wait.dismiss()
                        }catch (ex:Exception){
                        }
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release();
                                mp_error = MediaPlayer.create(context, R.raw.error);
                            }
                            mp_error.start();
                        } catch (ex: Exception) {
                            ex.printStackTrace();
                        }
                        Alertdialog_cle_activation().showDialog(context!!)
                        alertdialog_response(Global_variable.store_name, "رقم التجريب فقد صلاحيته", R.drawable.error)

                    }

                } else {
                    // No test key matches.
                    try {
                        progress_dialog_please_wait.dismiss()
                    }catch (ex:Exception){
                    }
                    try {
                        if (mp_error.isPlaying) {
                            mp_error.stop()
                            mp_error.release();
                            mp_error = MediaPlayer.create(context, R.raw.error);
                        }
                        mp_error.start();
                    } catch (ex: Exception) {
                        ex.printStackTrace();
                    }
                    Alertdialog_cle_activation().showDialog(context!!)
                    alertdialog_response(Global_variable.store_name, "رقم التجريب خاطئ", R.drawable.error)
                }
            }
            override fun onCancelled(error: DatabaseError) {
                try {
                    progress_dialog_please_wait.dismiss()
                }catch (ex:Exception){
                }
            }
        }
        )
    }


    /**
     * Uses the NetworkInfo API: true when an active network exists and reports itself connected.
     */
    fun isInternetAvailable(): Boolean {
        val connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connManager.activeNetworkInfo != null && connManager.activeNetworkInfo!!.isConnected
    }

    /**
     * Checks only the Wi-Fi network. Both socket dialogs require it before sending.
     */
    fun isWificonnected(): Boolean {
        val connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        return mWifi!!.isConnected
    }

    /**
     * Stored key. The activation dialog treats "/" as no key, and the remote checks and
     * api_clients_info query with this value.
     */
    fun get_cle_validation(): String {
        val res = databaseHelper_user_activation.get_cle_validation()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        return buffer.toString()
    }

    /**
     * Licence state as written by the activation methods: "no", "test", "yes_final" or
     * "yes_abonn".
     */
    fun get_etat_validation(): String{
        val res = databaseHelper_user_activation.get_validation_state()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        return buffer.toString()
    }

    /**
     * Rechecks a test key in the background. Only an explicit "no" in etat_test_permission
     * downgrades the local state to "no", with key "/". No match, a cancelled read or any other
     * value leaves it unchanged.
     */
    fun api_check_cle_paiement_and_test(CLE_test : String) {
        rootNode = FirebaseDatabase.getInstance()
        reference = rootNode.getReference("crtscandz").child("cles_test_crtscandz")
        val checkArticlequery: Query = reference.orderByChild("cle_test").equalTo(CLE_test)
        checkArticlequery.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    var getKey: String? = ""
                    for (issue: DataSnapshot in snapshot.getChildren()) {
                        Log.d("User key", issue.key!!)
                        Log.d("User ref", issue.ref.toString())
                        Log.d("User val", issue.value.toString())
                        getKey = issue.key
                    }

                    val etat_db_firebase =
                        snapshot.child(getKey!!).child("etat_test_permission").getValue<String>(String::class.java)
                    // The downgrade takes effect locally only; nothing is shown to the user here.
                    if (etat_db_firebase!!.equals("no")){
                        databaseHelper_user_activation.updateData_validation_state("no","/")

                    }

                }
            }
            override fun onCancelled(error: DatabaseError) {

            }
        }
        )
    }

    /**
     * After a 500 ms delay, appends a Scanned_crt record holding nbr_opr_api under
     * info_test/<stored key>. If that node does not exist yet, it is first created with an empty
     * string, and after another 500 ms it is checked again before the push. When info_test itself
     * is missing, nothing is written.
     */
    fun api_clients_info(nbr_opr_api : String) {
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            // Makes sure the default Firebase app is set up before the database is used on this
            // path.
            FirebaseApp.initializeApp(context!!)
            rootNode = FirebaseDatabase.getInstance()
            reference = rootNode!!.getReference("crtscandz").child("info_test")

            reference.child(get_cle_validation()).addListenerForSingleValueEvent(
                object : ValueEventListener{

                    override fun onDataChange(snapshot: DataSnapshot) {
                        if (snapshot.exists()){
                            // The node exists, so it is read once more and its children counted
                            // before the push.
                            reference = rootNode!!.getReference("crtscandz").child("info_test").child(get_cle_validation())
                            reference.addListenerForSingleValueEvent(
                                object : ValueEventListener{

                                    override fun onDataChange(snapshot: DataSnapshot) {
                                        id_client_detail_in_firebase = ""
                                        nbr_opr = 0L
                                        // Child keys beyond 200 overflow the array. The exception
                                        // is caught per child, and that key is skipped.
                                        opr_array = arrayOfNulls<String>(200)
                                        var i: Int = 0
                                        for (issue: DataSnapshot in snapshot.getChildren()){
                                            try {
                                                Log.d("User key", issue.key!!)
                                                Log.d("User ref", issue.ref.toString())
                                                Log.d("User val", issue.value.toString())
                                                id_client_detail_in_firebase = issue.key
                                                nbr_opr = snapshot.childrenCount
                                                opr_array[i] = id_client_detail_in_firebase
                                                i++
                                            }catch (ex:java.lang.Exception){
                                            }
                                        }
                                        val scanned_crt_info = Scanned_crt()
                                        scanned_crt_info.setscanned_crt(nbr_opr_api)
                                        // push() adds the record under a new generated child key
                                        // of the node.
                                        reference.push().setValue(scanned_crt_info)
                                    }
                                    override fun onCancelled(error: DatabaseError) {}
                                })
                        }else{
                            // create the node for this key first, then push the record once it exists
                            reference = rootNode!!.getReference("crtscandz").child("info_test")
                            reference.addListenerForSingleValueEvent(
                                object : ValueEventListener{
                                    override fun onDataChange(snapshot: DataSnapshot) {
                                        if (snapshot.exists()){
                                            // Creates the per-key node; the delayed block below
                                            // then checks that it exists.
                                            reference.child(get_cle_validation()).setValue("")
                                            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                                                reference = rootNode!!.getReference("crtscandz").child("info_test").child(get_cle_validation())
                                                reference.addListenerForSingleValueEvent(
                                                    object : ValueEventListener{
                                                        override fun onDataChange(snapshot: DataSnapshot) {
                                                            if (snapshot.exists()){
                                                                reference = rootNode!!.getReference("crtscandz").child("info_test").child(get_cle_validation())
                                                                reference.addListenerForSingleValueEvent(
                                                                    object : ValueEventListener{
                                                                        override fun onDataChange(snapshot: DataSnapshot) {
                                                                            if (snapshot.exists()) {
                                                                                val scanned_crt_info = Scanned_crt()
                                                                                scanned_crt_info.setscanned_crt(nbr_opr_api)
                                                                                reference.push().setValue(scanned_crt_info)
                                                                            }
                                                                        }
                                                                        override fun onCancelled(error: DatabaseError) {}

                                                                    }
                                                                )
                                                            }
                                                        }
                                                        override fun onCancelled(error: DatabaseError) {}
                                                    }
                                                )
                                            }, 500)
                                        }
                                    }
                                    override fun onCancelled(error: DatabaseError) {}
                                }
                            )
                        }
                    }
                    override fun onCancelled(error: DatabaseError) {
                    }

            })
        }, 500)
    }

    fun get_type_crt_spinner_position(): String{
        val res = databaseHelper_user_info.get_type_crt_spinner_position()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        return buffer.toString()
    }

    fun get_count_record_type_crt_spinner_position(): String{
        val res = databaseHelper_user_info.get_count_record_type_crt_spinner_position()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        return buffer.toString()
    }

    /**
     * Auto-scan loop. It opens the camera with recognition off, then every get_time_scan_auto()
     * seconds starts a countdown that ticks each second. Recognition turns on when the counter
     * drops to 4, and off, with the field cleared, when it drops to 1. A tick that finds at least
     * 10 characters runs the duplicate and length checks and records the card.
     */
    fun scan_each_time() {
        tv_timer_scan.text = "ستبدأ العملية بعد ثانية.."
        // A Handler created on the UI thread runs its posts there, so the countdown and view
        // changes stay on that thread.
        handler_timer_scan = Handler()
        camera_scan_api()
        // The camera opens with recognition off; the countdown alone turns it on.
        is_scanner_enabled = false
        r = object : Runnable {
            override fun run() {
                // The period is read again on every run, so a changed setting applies from the
                // next period.
                counter = get_time_scan_auto().toInt()
                countDownTimer = object : CountDownTimer(get_time_scan_auto().toInt() * 1000L, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // With 10 seconds: the first tick shows 10 and leaves 9. The tick showing
                        // 5 leaves 4 and enables recognition; the tick showing 2 leaves 1,
                        // disables it and clears the field. A period below 5 seconds never reaches
                        // 4, so recognition stays off.
                        if(counter != 0) {tv_timer_scan.text = "$counter" + " " + "ثانية"} else {tv_timer_scan.text = "⏳ ✅"}
                        if (counter != 0) {counter--}
                        if (counter == 4) { is_scanner_enabled = true }
                        if (counter == 1){is_scanner_enabled = false
                        tv_code_card.setText("")}
                        // In auto mode the text watcher never adds spaces, so the raw field text
                        // is compared and stored as it is.
                        if (!tv_code_card.text.toString().trim { it <= ' ' }.isEmpty() && tv_code_card.text.length >= 10) {
                                if (get_count_scanned_crt_by_type_crt_and_code_crt(
                                        type_carte_from_spinner,
                                        tv_code_card.text.toString()
                                    ).toInt() > 0
                                ) {
                                    Toasty.error(context, "البطاقة موجودة من قبل", Toast.LENGTH_SHORT, true).show()
                                    tv_code_card.setText("")
                                    is_scanner_enabled = false

                                } else {
                                    // Same API split as the add button: MediaStore from API 29,
                                    // storage permission before that.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        if (is_code_crt_true(tv_code_card.text.toString())) {
                                            if (getScreenShotFromView(
                                                    requireActivity().window.decorView.rootView
                                                ) != null
                                            ) {
                                                takePhoto()
                                                tv_timer_scan.text = ""
                                                counter = 0
                                                // Cancelling ends only this countdown. The repost
                                                // queued in run() still starts the next period.
                                                countDownTimer!!.cancel()
                                            }
                                        } else {
                                            try {
                                                if(mp_error.isPlaying())
                                                {
                                                    mp_error.stop()
                                                    mp_error.release()
                                                    mp_error = MediaPlayer.create(context, R.raw.error)
                                                }
                                                mp_error.start()}catch (e:Exception)
                                            {e.printStackTrace()}
                                            alertdialog_response(Global_variable.store_name,"عدد الارقام في كود البطاقة خاطئ",R.drawable.error)
                                        }

                                    } else {
                                        Permissions.check(
                                            requireActivity(),
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            null,
                                            object : PermissionHandler() {
                                                override fun onGranted() {
                                                    if (is_code_crt_true(tv_code_card.text.toString())) {
                                                        if (getScreenShotFromView(
                                                                requireActivity().window.decorView.rootView
                                                            ) != null
                                                        ) {
                                                            takePhoto()
                                                            tv_timer_scan.text = ""
                                                            counter = 0
                                                            countDownTimer!!.cancel()
                                                        }
                                                    } else {
                                                        try {
                                                            if(mp_error.isPlaying())
                                                            {
                                                                mp_error.stop()
                                                                mp_error.release()
                                                                mp_error = MediaPlayer.create(context, R.raw.error)
                                                            }
                                                            mp_error.start()}catch (e:Exception)
                                                        {e.printStackTrace()}
                                                        alertdialog_response(Global_variable.store_name,"عدد الارقام في كود البطاقة خاطئ",R.drawable.error)
                                                    }
                                                }

                                                override fun onDenied(
                                                    context: Context?,
                                                    deniedPermissions: ArrayList<String>?
                                                ) {
                                                }
                                            })
                                    }
                                }
                        }
                        else{
                            // Ticks without a code show this toast, so an empty period shows it
                            // once per second.
                            Toasty.error(context,"لا توجد بطاقة ممسوحة",Toast.LENGTH_SHORT,true).show()
                        }
                    }
                    override fun onFinish() {}
                }
                countDownTimer!!.start()
                // Reposts itself right after starting the countdown, so periods follow one another
                // until the runnable is removed.
                handler_timer_scan!!.postDelayed(this, get_time_scan_auto().toInt() * 1000L)
            }
        }
        // The first run starts after 300 ms; later runs follow every period.
        handler_timer_scan!!.postDelayed(r, 300)
    }

    /**
     * Auto-scan period in seconds, stored as text. The loop parses it, so it must hold an integer.
     */
    fun get_time_scan_auto(): String {
        val res = databaseHelper_user_info.get_time_scan_auto()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    /**
     * Scan mode, "one_btn" or "auto", read on nearly every button state change.
     */
    fun get_type_scan(): String {
        val res = databaseHelper_user_info.get_type_scan()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    /**
     * Opens the video in the YouTube app, and falls back to a browser when no app handles the app
     * intent.
     */
    fun watchYoutubeVideo(id: String) {
        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id))
        val webIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://www.youtube.com/watch?v=" + id)
        )
        try {
            startActivity(appIntent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(webIntent)
        }
    }

    /**
     * Pops every back stack entry immediately, then queues removal of every fragment in the
     * manager, this one included. commit() is asynchronous, so the fragments list does not change
     * while it is iterated.
     */
    fun clearStack() {
        //Here we are clearing back stack fragment entries
        val backStackEntry = getFragmentManager()!!.backStackEntryCount
        if (backStackEntry > 0) {
            for (i in 0 until backStackEntry) {
                getFragmentManager()!!.popBackStackImmediate()
            }
        }
        //Here we are removing all the fragment that are shown here
        if (getFragmentManager()!!.fragments != null && getFragmentManager()!!.fragments.size > 0) {
            for (i in getFragmentManager()!!.fragments.indices) {
                val mFragment = getFragmentManager()!!.fragments[i]
                if (mFragment != null) {
                    getFragmentManager()!!.beginTransaction().remove(mFragment).commit()
                }
            }
        }
    }

    /**
     * Same camera and recognizer setup as camera_scan_api, on a dialog's surface, feeding
     * getTextFromImage_adress_port while is_scanner_adress_port_enabled is true. Each call builds
     * another camera source and adds another holder callback for that surface.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun camera_scan_adresse_port_api(
        surfaceView_adress_port:SurfaceView,
        editText_adress:EditText,
        editText_port:EditText
    )
    {

        if (context!!.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            val textRecognizer: TextRecognizer = TextRecognizer.Builder(context!!).build()
            if (!textRecognizer.isOperational) {
                Log.w("MainActivity", "Detector Dependencies are not yet Available!")
            } else {
                cameraSource_scan_adress_port = CameraSource.Builder(context, textRecognizer)
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setRequestedFps(45.0f)
                    .setAutoFocusEnabled(true)
                    .build()
                surfaceView_adress_port.holder.addCallback(object : SurfaceHolder.Callback {
                    override fun surfaceCreated(holder: SurfaceHolder) {
                        try {
                            if (ActivityCompat.checkSelfPermission(
                                    context!!, Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(
                                    requireActivity(), arrayOf(Manifest.permission.CAMERA),RequestCameraPermissionID)
                                return
                            } else
                                cameraSource_scan_adress_port.start(surfaceView_adress_port.holder)
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                    }

                    override fun surfaceChanged(
                        holder: SurfaceHolder,
                        format: Int,
                        width: Int,
                        height: Int
                    ) {
                    }

                    override fun surfaceDestroyed(holder: SurfaceHolder) {
                        cameraSource_scan_adress_port.stop()
                    }
                })
                // As with the card scanner, detections are posted to the UI thread and cleared
                // after each batch.
                textRecognizer.setProcessor(object : Detector.Processor<TextBlock?> {
                    override fun release() {}
                    override fun receiveDetections(detections: Detector.Detections<TextBlock?>) {
                        val items = detections.detectedItems
                        editText_adress.post {
                            if (items.size() != 0) {
                                if (is_scanner_adress_port_enabled) {
                                    getTextFromImage_adress_port(items,editText_adress,editText_port)
                                }
                                items.clear()
                            }
                        }
                    }
                })
            }
        }

    }
    /**
     * Fills the address and port fields from recognized lines. A line with exactly three dots
     * becomes the address with "/" removed, so "a.b.c.d/" gives "a.b.c.d". A line with "P°" or
     * "p°" becomes the port with that marker removed, so "P°5000" gives "5000". Every line of the
     * batch is still checked after the first match.
     */
    private fun getTextFromImage_adress_port(items: SparseArray<TextBlock?>, editText_adress: EditText, editText_port: EditText) {
        val sb = StringBuilder()
        for (i in 0 until items.size()) {
            val item = items.valueAt(i)
            sb.append(item!!.value)
            sb.append("\n")
        }
        val split =  sb.toString().split( System.getProperty("line.separator")!!.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in split.indices) {
            val word = split[i]
                if (count_character_occurence(word,'.') == 3) {
                    if (word.contains("/")) {
                        editText_adress.setText("" + word.replace("/", ""))
                    }else {
                        editText_adress.setText("" + word)
                    }
                    // Stops reading further batches once an address is found; the port needs
                    // another press of the scan button if it was not in this batch.
                    is_scanner_adress_port_enabled = false
                    try {
                        if(mp_tap_phone_keyboard!!.isPlaying())
                        {
                            mp_tap_phone_keyboard!!.stop()
                            mp_tap_phone_keyboard!!.release()
                            mp_tap_phone_keyboard = MediaPlayer.create(context, R.raw.tap_phone_keyboard)}
                        mp_tap_phone_keyboard!!.start()}catch (e:Exception)
                    {e.printStackTrace()}


                }
                if (word.contains("P°")||word.contains("p°")) {
                    if(word.contains("P°"))
                    {
                        // Anything else on the line stays in the port field. The send buttons only
                        // strip spaces before parseInt, so other characters make it throw.
                        editText_port.setText("" + word.replace("P°", ""))
                    }
                    if(word.contains("p°"))
                    {
                        editText_port.setText("" + word.replace("p°", ""))
                    }
                    is_scanner_adress_port_enabled = false
                    try {
                        if(mp_tap_phone_keyboard!!.isPlaying())
                        {
                            mp_tap_phone_keyboard!!.stop()
                            mp_tap_phone_keyboard!!.release()
                            mp_tap_phone_keyboard = MediaPlayer.create(context, R.raw.tap_phone_keyboard)}
                        mp_tap_phone_keyboard!!.start()}catch (e:Exception)
                    {e.printStackTrace()}
                }
        }
    }

    /**
     * Replaces the content of R.id.fragment_container with the given fragment, using slide
     * animations; a null fragment throws.
     */
    fun clickfragment_navigation_drawer(fragment: Fragment?, tag: String?) {
            fragmentManager = requireActivity().supportFragmentManager
            fragmentTransaction = fragmentManager!!.beginTransaction()
            fragmentTransaction.setCustomAnimations(
                R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left,
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right
            )
            fragmentTransaction.replace(R.id.fragment_container, fragment!!, tag)
            fragmentTransaction.commit()
    }


    /**
     * Operation number stored for a code of a type; the lookup dialog shows it as "Id°…".
     */
    fun get_num_opr_by_code_crt_and_type_crt(code_crt: String?, type_crt: String?): String {
        val res = databaseHelper_operations.get_num_opr_by_code_crt_and_type_crt(
            code_crt,
            type_crt
        )
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    /**
     * Scan date stored for a code of a type, shown in parentheses in the lookup dialog.
     */
    fun get_date_scan_by_code_crt_and_type_crt(code_crt: String?, type_crt: String?): String {
        val res = databaseHelper_operations.get_date_scan_by_code_crt_and_type_crt(
            code_crt,
            type_crt
        )
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    /**
     * Server address, port and last-use date, saved by ClientThread after a send that got through;
     * the text send dialog prefills from them.
     */
    fun get_adress_ip_info_server(): String {
        val res = databaseHelper_user_info.get_ip_adress_info_server()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    fun get_port_info_server(): String {
        val res = databaseHelper_user_info.get_port_info_server()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    fun get_date_last_us_info_server(): String {
        val res = databaseHelper_user_info.get_date_last_us_server_info_server()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    /**
     * Reads a stored state value of the auto-scan pack from the activation table.
     */
    fun get_pack_scan_auto_state(): String {
        val res = databaseHelper_user_activation.get_pack_scan_auto_state()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }





    // get current date
    fun get_current_date(): String {

        // Locale.ENGLISH keeps ASCII digits whatever the device locale, so this string matches
        // stored dates and parses back with the same pattern.
        val sdf =  SimpleDateFormat("yyyy/MM/dd",Locale.ENGLISH)
        val currentDate = sdf.format(Date())


        return currentDate.toString()
    }

    //// get current year
    fun get_current_year(): String {

        // Four-digit year in ASCII digits, compared as text with the server's year.
        val simpledateformat =  SimpleDateFormat("yyyy", Locale.ENGLISH)
        val date = Date()
        val currentyear = simpledateformat.format(date).toString()

        Log.d("Current Year",currentyear)

        return currentyear
    }

    //// add days
    fun add_days(date: String,days: Int): String {
        // Adds days with Calendar arithmetic in the same pattern. Unparseable input returns
        // "none".
        val input = SimpleDateFormat("yyyy/MM/dd",Locale.ENGLISH)
        var dateObject: Date
        try {
            dateObject = input.parse(date)
            val calendar = Calendar.getInstance() // creates calendar
            calendar.time = dateObject // sets calendar time/date
            calendar.add(Calendar.DATE, days) // adds days
            dateObject = calendar.time // returns new date object
            return input.format(dateObject).toString()
        }catch ( e:Exception) {
        }

        return "none"
    }

    /**
     * Activation entry point of the activation button. The key is first looked up among permanent
     * keys, where paid and unused makes the state "yes_final". A key present there with
     * etat_paiement "no" takes the subscription path: server date check, then the same key under
     * cles_activation_abonn, where paid and unused makes the state "yes_abonn". A key absent from
     * the permanent list is rejected without trying subscriptions.
     */
    fun api_activation(cle:String) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_progress_dialog_please_wait)
        try {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } catch (e: Exception) {
        }
        dialog.show()

        rootNode = FirebaseDatabase.getInstance()
        reference = rootNode.getReference("crtscandz").child("cles_activation_final")
        ///// check if key exist
        reference.orderByChild("cle").equalTo(cle)
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    //if user ref exist
                    if (snapshot.exists()) {

                        // get userkey
                        var key = ""
                        for (childDataSnapshot in snapshot.children) {
                            Log.d("User key", childDataSnapshot.key!!)
                            Log.d(
                                "User ref",
                                childDataSnapshot.ref.toString()
                            )
                            Log.d(
                                "User val",
                                childDataSnapshot.value.toString()
                            )
                            key = childDataSnapshot.key!!
                        }

                        //// get data
                        ///// cle
                        val f_final_cle = snapshot.child(key).child("cle")
                            .getValue(String::class.java)
                        ///// nbr_install
                        val f_final_nbr_install =
                            Integer.valueOf(
                                snapshot.child(key).child("nbr_install")
                                    .value.toString()
                            )

                        ///// etat_paiement
                        val f_final_etat_paiement =
                            snapshot.child(key).child("etat_paiement")
                                .getValue(String::class.java)!!

                        ////// if etat final
                        if (f_final_etat_paiement.equals("yes")) {

                            // Paid permanent key: a count below one activates it; anything else
                            // gets the message for a used key.
                            if (f_final_nbr_install < 1) {


                                try {
                                    dialog.dismiss()
                                }catch ( e:Exception) {}



                                val nbr_install = f_final_nbr_install + 1
                                reference.child(key).child("nbr_install").setValue(nbr_install)

                                /////update validation_state to yes_final
                                val final_validation_state = "yes_final"
                                // The stored key is the value read from the node, not the typed
                                // text.
                                databaseHelper_user_activation.updateData_validation_state(final_validation_state,f_final_cle)


                                try {
                                    if (mp_succed.isPlaying) {
                                        mp_succed.stop()
                                        mp_succed.release()
                                        mp_succed = MediaPlayer.create(context, R.raw.send_success)
                                    }
                                    mp_succed.start()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                alertdialog_response(
                                    Global_variable.store_name,
                                    "تم تفعيل التطبيق بنجاح",
                                    R.drawable.validation
                                )


                            } else {
                                try {
                                    dialog.dismiss()
                                }catch ( e:Exception) {}

                                try {
                                    if (mp_error.isPlaying) {
                                        mp_error.stop()
                                        mp_error.release()
                                        mp_error = MediaPlayer.create(context, R.raw.error)
                                    }
                                    mp_error.start()
                                }catch ( e:Exception) {
                                    e.printStackTrace()
                                }
                                Alertdialog_cle_activation().showDialog(context!!)
                                alertdialog_response(
                                    Global_variable.store_name,
                                    "رقم التفعيل فقد صلاحيته",
                                    R.drawable.error
                                )

                            }

                        }
                        else if (f_final_etat_paiement.equals("no")) {

                            //////// check if abonnement ok
                            try {
                                dialog.dismiss()
                            }catch ( e:Exception) {}
                            // A second wait dialog covers the subscription path; the first one was
                            // dismissed just before.
                            val dialog = Dialog(context)
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            dialog.setCancelable(false)
                            dialog.setContentView(R.layout.layout_progress_dialog_please_wait)
                            try {
                                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                            } catch (e: Exception) {
                            }
                            dialog.show()
                            // get server date
                            rootNode = FirebaseDatabase.getInstance()
                            // Server date read, as in api_key_activation_abonn: year and day must
                            // both match the device.
                            reference = rootNode.getReference("crtscandz").child("server_date")
                            reference.orderByChild("infos").equalTo("crtscandz")
                                .addListenerForSingleValueEvent(object : ValueEventListener {
                                    override fun onDataChange(snapshot: DataSnapshot) {

                                        //if user ref exist
                                        if (snapshot.exists()) {
                                            // get user key
                                            var key = ""
                                            for (childDataSnapshot in snapshot.children) {
                                                Log.d("User key", childDataSnapshot.key!!)
                                                Log.d(
                                                    "User ref",
                                                    childDataSnapshot.ref.toString()
                                                )
                                                Log.d(
                                                    "User val",
                                                    childDataSnapshot.value.toString()
                                                )
                                                key = childDataSnapshot.key!!

                                            }

                                            // get date
                                            val current_day = snapshot.child(key).child("date")
                                                .getValue(String::class.java)

                                            // get year
                                            val current_year = snapshot.child(key).child("year")
                                                .getValue(String::class.java)!!

                                            //// if server year == current year
                                            if (current_year.equals(get_current_year())) {

                                                /// get diff days
                                                val diff_days = Daybetween(
                                                    current_day,
                                                    get_current_date()
                                                )

                                                ///////// if server date matches device date
                                                if (diff_days == 0L) {
                                                    /////////////////////////////////////////////////// end check server date

                                                    rootNode = FirebaseDatabase.getInstance()
                                                    // Looks up f_final_cle, the key read from the
                                                    // permanent node, in the subscription list.
                                                    reference = rootNode.getReference("crtscandz")
                                                        .child("cles_activation_abonn")
                                                    ///// check if user_ref exist
                                                    reference.orderByChild("cle").equalTo(f_final_cle)
                                                        .addListenerForSingleValueEvent(object :
                                                            ValueEventListener {
                                                            override fun onDataChange(snapshot: DataSnapshot) {
                                                                //if user ref exist
                                                                if (snapshot.exists()) {

                                                                    // get userkey
                                                                    var key = ""
                                                                    for (childDataSnapshot in snapshot.children) {
                                                                        Log.d(
                                                                            "User key",
                                                                            childDataSnapshot.key!!
                                                                        )
                                                                        Log.d(
                                                                            "User ref",
                                                                            childDataSnapshot.ref.toString()
                                                                        )
                                                                        Log.d(
                                                                            "User val",
                                                                            childDataSnapshot.value.toString()
                                                                        )
                                                                        key = childDataSnapshot.key!!
                                                                    }

                                                                    //// get data
                                                                    ///// cle
                                                                    val abonn_cle =
                                                                        snapshot.child(key).child("cle")
                                                                            .getValue(String::class.java)
                                                                    ///// nbr_install
                                                                    val abonn_nbr_install =
                                                                        Integer.valueOf(
                                                                            snapshot.child(key)
                                                                                .child("nbr_install").value.toString()
                                                                        )

                                                                    ///// etat_paiement
                                                                    val abonn_etat_paiement =
                                                                        snapshot.child(key)
                                                                            .child("etat_paiement")
                                                                            .getValue(String::class.java)!!

                                                                    ///// date_debut_abonn
                                                                    val abonn_date_debut_abonn =
                                                                        snapshot.child(key)
                                                                            .child("date_debut_abonn")
                                                                            .getValue(String::class.java)

                                                                    ///// date_fin_abonn
                                                                    val abonn_date_fin_abonn =
                                                                        snapshot.child(key)
                                                                            .child("date_fin_abonn")
                                                                            .getValue(String::class.java)

                                                                    ////// if etat abonn
                                                                    if (abonn_etat_paiement.equals("yes")) {

                                                                        // Paid subscription key: a count below one activates
                                                                        // it and stores its dates.
                                                                        if (abonn_nbr_install < 1) {


                                                                            /// set of date in firebase server according to server in update

                                                                            if (abonn_date_debut_abonn!!.equals("/") || abonn_date_fin_abonn!!.equals("/")) {
                                                                                // Same 365-day start as in api_key_activation_abonn,
                                                                                // written to the node and locally.
                                                                                reference.child(key)
                                                                                    .child("date_debut_abonn")
                                                                                    .setValue(
                                                                                        get_current_date()
                                                                                    )
                                                                                reference.child(key)
                                                                                    .child("date_fin_abonn")
                                                                                    .setValue(
                                                                                        add_days(
                                                                                            get_current_date(),
                                                                                            365
                                                                                        )
                                                                                    )

                                                                                //////update databasae sqlite
                                                                                ///// update data server to data sqlitr when account verified
                                                                                databaseHelper_user_activation.updateData_date_debut_and_fin_and_date_last_us_app_activation(
                                                                                    get_current_date(),
                                                                                    add_days(
                                                                                        get_current_date(),
                                                                                        365
                                                                                    ),
                                                                                    get_current_date()
                                                                                )

                                                                            }
                                                                            else {

                                                                                //////update databasae sqlite
                                                                                ///// update data server to data sqlitr when account verified
                                                                                databaseHelper_user_activation.updateData_date_debut_and_fin_and_date_last_us_app_activation(
                                                                                    abonn_date_debut_abonn,
                                                                                    abonn_date_fin_abonn,
                                                                                    get_current_date()
                                                                                )
                                                                            }


                                                                            ///////////////

                                                                            try {
                                                                                dialog.dismiss()
                                                                            }catch ( e:Exception) {}




                                                                            val nbr_install =
                                                                                abonn_nbr_install + 1
                                                                            reference.child(key)
                                                                                .child("nbr_install")
                                                                                .setValue(
                                                                                    nbr_install
                                                                                )

                                                                            /////update validation_state to yes_abonn
                                                                            val abonn_validation_state =
                                                                                "yes_abonn"
                                                                            // Local state becomes "yes_abonn", with the key from
                                                                            // the subscription node.
                                                                            databaseHelper_user_activation.updateData_validation_state(
                                                                                abonn_validation_state,
                                                                                abonn_cle
                                                                            )

                                                                            try {
                                                                                if (mp_succed.isPlaying) {
                                                                                    mp_succed.stop()
                                                                                    mp_succed.release()
                                                                                    mp_succed =
                                                                                        MediaPlayer.create(
                                                                                            context,
                                                                                            R.raw.send_success
                                                                                        )
                                                                                }
                                                                                mp_succed.start()
                                                                            } catch ( e:Exception) {
                                                                                e.printStackTrace()
                                                                            }
                                                                            alertdialog_response(
                                                                                Global_variable.store_name,
                                                                                "تم تفعيل اشتراكك في التطبيق بنجاح",
                                                                                R.drawable.validation
                                                                            )


                                                                        } else {
                                                                            // Subscription key already used once.
                                                                            try {
                                                                                dialog.dismiss()
                                                                            }catch ( e:Exception) {}
                                                                            /////////// error sound


                                                                            try {
                                                                                if (mp_error.isPlaying) {
                                                                                    mp_error.stop()
                                                                                    mp_error.release()
                                                                                    mp_error =
                                                                                        MediaPlayer.create(
                                                                                            context,
                                                                                            R.raw.error
                                                                                        )
                                                                                }
                                                                                mp_error.start()
                                                                            }catch ( e:Exception) {
                                                                                e.printStackTrace()
                                                                            }


                                                                            Alertdialog_cle_activation().showDialog(context!!)
                                                                            alertdialog_response(
                                                                                Global_variable.store_name,
                                                                                "رقم التفعيل فقد صلاحيته",
                                                                                R.drawable.error
                                                                            )

                                                                        }

                                                                    } else if (abonn_etat_paiement.equals("no")) {

                                                                        try {
                                                                            dialog.dismiss()
                                                                        }catch ( e:Exception) {}
                                                                        try {
                                                                            /////////// error sound
                                                                            if (mp_error.isPlaying) {
                                                                                mp_error.stop()
                                                                                mp_error.release()
                                                                                mp_error =
                                                                                    MediaPlayer.create(
                                                                                        context,
                                                                                        R.raw.error
                                                                                    )
                                                                            }
                                                                            mp_error.start()
                                                                        }catch ( e:Exception) {
                                                                            e.printStackTrace()
                                                                        }
                                                                        Alertdialog_cle_activation().showDialog(context!!)
                                                                        alertdialog_response(
                                                                            Global_variable.store_name,
                                                                            "رقم تفعيل خاطئ",
                                                                            R.drawable.error
                                                                        )

                                                                    }


                                                                }else{
                                                                    //////// error abonn cle not valid
                                                                    try {
                                                                        // Key found among permanent keys but not in the
                                                                        // subscription list.
                                                                        dialog.dismiss()
                                                                    }catch ( e:Exception) {}
                                                                    /////////// error sound
                                                                    try {
                                                                        if (mp_error.isPlaying) {
                                                                            mp_error.stop()
                                                                            mp_error.release()
                                                                            mp_error = MediaPlayer.create(
                                                                                context,
                                                                                R.raw.error
                                                                            )
                                                                        }
                                                                        mp_error.start()
                                                                    }catch ( e:Exception) {
                                                                        e.printStackTrace()
                                                                    }


                                                                    Alertdialog_cle_activation().showDialog(context!!)
                                                                    alertdialog_response(
                                                                        Global_variable.store_name,
                                                                        "رقم تفعيل خاطئ",
                                                                        R.drawable.error
                                                                    )

                                                                }

                                                            }

                                                            override fun onCancelled(error: DatabaseError) {
                                                                try {
                                                                    dialog.dismiss()
                                                                }catch ( e:java.lang.Exception) {

                                                                }
                                                            }


                                                        })
                                                }
                                                else{
                                                    ///// error : date not valid
                                                    try {
                                                        // Server day differs from the device day.
                                                        dialog.dismiss()
                                                    }catch ( e:Exception) {}
                                                    /////////// error sound

                                                    try {
                                                        if (mp_error.isPlaying) {
                                                            mp_error.stop()
                                                            mp_error.release()
                                                            mp_error = MediaPlayer.create(
                                                                context,
                                                                R.raw.error
                                                            )
                                                        }
                                                        mp_error.start()
                                                    }catch ( e:Exception) {
                                                        e.printStackTrace()
                                                    }


                                                    Alertdialog_cle_activation().showDialog(context!!)
                                                    alertdialog_response(
                                                        Global_variable.store_name,
                                                        "لا يمكنك تفعيل التطبيق قم بالاتصال بالمطور",
                                                        R.drawable.error
                                                    )

                                                }

                                            } else {
                                                ///// error date not valid

                                                try {
                                                    // Server year differs from the device year.
                                                    dialog.dismiss()
                                                }catch ( e:Exception) {}
                                                /////////// error sound

                                                try {
                                                    if (mp_error.isPlaying) {
                                                        mp_error.stop()
                                                        mp_error.release()
                                                        mp_error = MediaPlayer.create(
                                                            context,
                                                            R.raw.error
                                                        )
                                                    }
                                                    mp_error.start()
                                                }catch ( e:Exception) {
                                                    e.printStackTrace()
                                                }


                                                Alertdialog_cle_activation().showDialog(context!!)
                                                alertdialog_response(
                                                    Global_variable.store_name,
                                                    "لا يمكنك تفعيل التطبيق قم بالاتصال بالمطور",
                                                    R.drawable.error
                                                )

                                            }


                                        }


                                    }

                                    override fun onCancelled(error: DatabaseError) {
                                        try {
                                            dialog.dismiss()
                                        }catch ( e:java.lang.Exception) {

                                        }
                                    }
                                })








                        }
                    } else {
                        //////// error final cle not valid
                        try {
                            // No permanent key matches the typed key.
                            dialog.dismiss()
                        }catch ( e:Exception) {}
                        /////////// error sound

                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(
                                    context,
                                    R.raw.error
                                )
                            }
                            mp_error.start()
                        }catch ( e:Exception) {
                            e.printStackTrace()
                        }


                        Alertdialog_cle_activation().showDialog(context!!)
                        alertdialog_response(
                            Global_variable.store_name,
                            "رقم تفعيل خاطئ",
                            R.drawable.error
                        )

                    }
                }

                override fun onCancelled(error: DatabaseError) {
                    try {
                        dialog.dismiss()
                    }catch ( e:java.lang.Exception) {

                    }
                }
            })
    }



    /**
     * Sends one saved card image over a plain TCP socket. crt_file_name has the form
     * "<count>#<image file name>": the part after "#" names the file in Pictures. The whole string
     * is sent first with writeUTF, then the raw file bytes until the stream closes. A receiver
     * must read a 2-byte length and a modified UTF-8 name, then read bytes to end of stream.
     */
    inner class ImageSender : AsyncTask<Void, Void, Void?> {
        var ip_adresse :String? = null
        var port :String? = null
        var crt_file_name : String? = null
        /**
         * Turns false on an IOException, which makes run() on the UI thread show error_message.
         */
        var send_state :Boolean = true
        var error_message = ""

        constructor() {


        }
        fun getip_adresse(): String? {
            return ip_adresse
        }

        fun getport(): String? {
            return port
        }

        fun getcrt_file_name(): String? {
            return crt_file_name
        }

        fun setip_adresse(ip_adresse: String) {
            this.ip_adresse = ip_adresse
        }

        fun setport(port: String) {
            this.port = port
        }

        fun setcrt_file_name(crt_file_name: String) {
            this.crt_file_name = crt_file_name
        }
        /**
         * For "12#T_500_1_ligne_123456789012345.jpg" the local file is
         * "T_500_1_ligne_123456789012345.jpg".
         */
        override fun doInBackground(vararg p0: Void?): Void? {


            ///////// get name of file
            val name_of_file = crt_file_name!!.substring(
                crt_file_name!!.indexOf("#")+1,crt_file_name!!.length
            )
            var socket: Socket? = null
            try {

                // Every image opens its own connection. When the file is missing, nothing is
                // written to it.
                socket = Socket(ip_adresse,Integer.parseInt(port))
                val myFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" +name_of_file)
                if (myFile.exists()) {
                    // Send file name to the server first
                    val dataOutputStream = DataOutputStream(socket.getOutputStream())
                    dataOutputStream.writeUTF(crt_file_name)
                    println("Sent file name: $crt_file_name")
                    println("file existe")
                    val out = BufferedOutputStream(socket.getOutputStream())
                    val `in` = FileInputStream(myFile)
                    val buf = ByteArray(1024)
                    var n: Int
                    // Copies the file in 1 KB chunks; read returns -1 at end of file.
                    while (`in`.read(buf).also { n = it } != -1) {
                        out.write(buf, 0, n)
                    }
                    `in`.close()
                    out.flush()
                    out.close()
                    socket.close()
                } else {
                    println("file not existe")

                }

            }catch (e : IOException) {

                e.printStackTrace()
                Log.d("send_photo",e.message + e.cause)
                send_state = false
                error_message = e.message + e.cause
            }


            // The result is reported through runOnUiThread. An error toast only appears while no
            // auto-scan countdown runs, that is while counter is 0.
            requireActivity().runOnUiThread(object : Runnable {
                override fun run() {
                    if (counter==0){
                        if (!send_state){
                            Toasty.error(context, " خطأ في الإرسال " + error_message, Toast.LENGTH_SHORT, true).show()
                        }
                    }

                }
            })




            return null
        }



    }

    /**
     * Holder for a file name through its two accessors.
     */
    inner class FileObject {
        private var fileData: ByteArray? = null
        private var fileName: String? = null
        fun getfileName(): String? {
            return fileName
        }

        /**
         * @param fileName the name to set for this file object.
         */
        fun setfileName(fileName: String?) {
            this.fileName = fileName
        }

    }

    /**
     * Moves an operation to another type with the same code length. A new operation is created for
     * the target type, numbered 1 or max + 1. updateData_type_crt then gets the old number, that
     * new number, both types and the current date and time, and the screen is replaced by a fresh
     * Phone fragment.
     */
    inner class Alertdialog_edit_type_crt {

        fun showDialog (context: Context, old_type_crt :String, type_carte_nbr:Int,num_operation:String) {
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_change_type_crt)
            val btn_circle_close = dialog.findViewById(R.id.btn_circle_close) as ImageView
            val btn_change_type_crt = dialog.findViewById(R.id.btn_change_type_crt) as CardView

            sp_change_type_carte = dialog.findViewById(R.id.sp_type_carte_get_crt) as SmartMaterialSpinner<String>

            List_change_type_carte= mutableListOf<String>()

            // type_carte_nbr selects the candidate types by digit count, 16, 15 or 14; other
            // values leave the list empty.
            if (type_carte_nbr==16) {
                List_change_type_carte.add("Idoom adsl 3000")
                List_change_type_carte.add("Idoom adsl 2000")
                List_change_type_carte.add("Idoom adsl 1000")
                List_change_type_carte.add("Idoom adsl 500")
                List_change_type_carte.add("Idoom 4g 6500")
                List_change_type_carte.add("Idoom 4g 3500")
                List_change_type_carte.add("Idoom 4g 2500")
                List_change_type_carte.add("Idoom 4g 1500")
                List_change_type_carte.add("Idoom 4g 1000")
                List_change_type_carte.add("Idoom 4g 500")
            }
            if (type_carte_nbr==15) {
                List_change_type_carte.add("Mobilis 2000 1 ligne")
                List_change_type_carte.add("Mobilis 2000 2 lignes")
                List_change_type_carte.add("Mobilis 1000 1 ligne")
                List_change_type_carte.add("Mobilis 1000 2 lignes")
                List_change_type_carte.add("Mobilis 500 1 ligne")
                List_change_type_carte.add("Mobilis 500 2 lignes")
                List_change_type_carte.add("Mobilis 100")
            }

            if (type_carte_nbr==14) {
                List_change_type_carte.add("Mobilis 200 1 ligne")
                List_change_type_carte.add("Mobilis 200 2 lignes")
                List_change_type_carte.add("Ooredoo 1000")
                List_change_type_carte.add("Ooredoo 200")
                List_change_type_carte.add("Ooredoo 500")
                List_change_type_carte.add("Ooredoo 100")
                List_change_type_carte.add("Ooredoo 2000")
                List_change_type_carte.add("Djezzy 100")
            }

            sp_change_type_carte.setItem(List_change_type_carte)
            sp_change_type_carte.setSelection(0)


            // Preselects the old type when it is among the candidates; otherwise the first entry
            // stays selected.
            for (i in 0 until sp_change_type_carte.adapter.count ) {
                if (old_type_crt.equals(sp_change_type_carte.getItemAtPosition(i))){
                    sp_change_type_carte.setSelection(i)
                    break
                }
            }

            // The target type only changes through this listener.
            sp_change_type_carte.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(arg0: AdapterView <*>, arg1: android.view.View, position: Int, id: Long) {
                    change_type_cartee_from_spinner = List_change_type_carte[position]
                }

                override fun onNothingSelected(arg0: AdapterView <*>) {
                }
            }

            btn_circle_close.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {

                    dialog.dismiss()
                }
            })

            btn_change_type_crt.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    dialog.dismiss()
                    try {
                        if (mp_succed.isPlaying)
                        {
                            mp_succed.stop()
                            mp_succed.release()
                            mp_succed = MediaPlayer.create(this@Phone.context!!, R.raw.send_success)
                        }
                        mp_succed.start()
                    } catch (e: Exception){
                        e.printStackTrace()
                    }


                    if (Integer.parseInt(get_count_record_operations_by_type_crt(change_type_cartee_from_spinner))<1){
                        databaseHelper_operations.insertData_operation_info_tablename(change_type_cartee_from_spinner,1, get_current_date())
                    }else{
                        // With operations 1 to 6 for the target type, the new one is 7, and the
                        // next line reads that same maximum back as the destination number.
                        databaseHelper_operations.insertData_operation_info_tablename(change_type_cartee_from_spinner,get_max_num_operations_by_type_crt(change_type_cartee_from_spinner)+1, get_current_date())
                    }

                    // The old operation number and type identify the rows to move; the current
                    // date and time are passed along with them.
                    databaseHelper_operations.updateData_type_crt(num_operation,get_max_num_operations_by_type_crt(change_type_cartee_from_spinner).toString()+"",old_type_crt,change_type_cartee_from_spinner, get_current_date(), get_current_time())

                    Toasty.success(this@Phone.context!!, "تم التعديل بنجاح",Toast.LENGTH_LONG, true)
                            .show()

                    // A new instance replaces this one, so the moved cards appear under their new
                    // type once its view is built.
                    val phone =Phone()
                    clickfragment_navigation_drawer (phone,"crt_scan")
                }
            })

            try {
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            } catch (e: Exception) {
            }

            dialog.show()
        }
    }


    /**
     * Sends a card list as text to a computer over TCP. The address and port from the last send
     * that got through are prefilled only when it happened today and a port was saved.
     */
    inner class Alertdialog_scan_server {

        fun showDialog (context: Context,crt_list:String) {
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_scan_server)
            val btn_circle_close = dialog.findViewById(R.id.btn_circle_close) as ImageView

            val custom_icon_youtube = dialog.findViewById(R.id.youtube) as ImageView

            val edittext_adress_ip = dialog.findViewById(R.id.edittext_adress_ip) as EditText

            val edittext_port = dialog.findViewById(R.id.edittext_port) as EditText

            val btn_scan_server = dialog.findViewById(R.id.btn_scan_server) as CardView

            val btn_scan_adresse_port = dialog.findViewById(R.id.btn_scan_adress_port) as CardView

            val surfaceView_adress_port_var = dialog.findViewById<SurfaceView>(R.id.surfaceView_adress_port)

            // The address/port camera is prepared when the dialog opens, but its text is only read
            // after the scan button sets the flag.
            camera_scan_adresse_port_api(surfaceView_adress_port_var,edittext_adress_ip,edittext_port)

            dialog.findViewById<TextView>(R.id.tv_type_send).setText("إرسال الملف نحو الكمبيوتر 🖥")


            // Saved server details expire at the end of the day they were stored.
            if (get_date_last_us_info_server().equals(get_current_date())){
                if(!get_port_info_server().equals("/")){
                    edittext_port.setText(get_port_info_server())
                    edittext_adress_ip.setText(get_adress_ip_info_server())
                }
                else{
                    edittext_port.setText("")
                    edittext_adress_ip.setText("")
                }
            }else{
                edittext_port.setText("")
                edittext_adress_ip.setText("")
            }


            custom_icon_youtube.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    watchYoutubeVideo ("CZ-mx4BG9y8")

                }
            });

            btn_circle_close.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    dialog.dismiss()

                }
            });

            btn_scan_adresse_port.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {

                    is_scanner_adress_port_enabled = true
                    camera_scan_adresse_port_api(surfaceView_adress_port_var,edittext_adress_ip,edittext_port)

                }
            })



            btn_scan_server.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {

                    // Both fields must be non-blank and Wi-Fi must be connected. Spaces are
                    // removed and the port is parsed, so a port with other characters throws
                    // NumberFormatException.
                    if (!edittext_adress_ip.text.toString().trim().isEmpty() && !edittext_port.text.toString().trim().isEmpty() ) {

                        if (isWificonnected()){
                            val adress_ip_nbr_tmp : String = edittext_adress_ip.text.toString().trim()
                            val port_tmp : String = edittext_port.text.toString().trim()

                            var port_temp:String=port_tmp
                            var adress_ip_nbr_temp:String=adress_ip_nbr_tmp

                            if (port_tmp.contains(" ")) {

                                port_temp=port_tmp.replace(" ","")
                            }

                            if (adress_ip_nbr_tmp.contains(" ")) {

                                adress_ip_nbr_temp=adress_ip_nbr_tmp.replace(" ","")
                            }

                            val port : Int=Integer.parseInt(port_temp)
                            // The send runs on its own thread, which keeps socket work off the UI
                            // thread.
                            val crt = ClientThread(crt_list,adress_ip_nbr_temp,port)
                            val t = Thread(crt)
                            t.start()
                        }else{
                            Toasty.error (this@Phone.context!!, "قم بالاتصال عن طريق ال wifi و مع نفس المودام المتصل بالسرفر الخاص بك", Toast.LENGTH_LONG, true)
                                    .show()
                        }

                    } else {
                        Toasty.error(this@Phone.context!!, "قم بادخال المعلومات من فضلك", Toast.LENGTH_SHORT, true).show()
                    }
                }
            })

            try {
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            } catch (e: Exception) {
            }

            dialog.show()
        }
    }

    /**
     * Writes the message to ipadresse:port_val, with "/" removed from the address, then closes the
     * connection. After a send that gets through, it saves the address, port and today's date,
     * which the send dialog reuses the same day. The result toast is posted to the UI thread.
     */
    inner class ClientThread(private val message:String , private  val ipadresse:String , private val port_val:Int) : Runnable {

        override fun run() {

            var send_state=false
            try {
                client = Socket(ipadresse.replace("/",""), port_val)
                // PrintWriter reports write errors through checkError instead of throwing, so
                // send_state reflects the socket connect and close steps.
                printwriter =  PrintWriter(client.getOutputStream(), true)
                printwriter.write(message)

                printwriter.flush()
                printwriter.close()
                Log.d("socket result", message+"_"+ipadresse+"_"+port_val)
                client.close()
                send_state=true
                // The stored address keeps any "/" it had; only the connect call strips it.
                databaseHelper_user_info.updateData_info_server(ipadresse,port_val.toString(), get_current_date())

            }
            catch (e: IOException) {
                send_state=false
                e.printStackTrace()
                Log.d("socket result", "no result__"+ e.message +"_" + e.cause + e.localizedMessage +"_"+e.stackTrace)
            }


            activity!!.runOnUiThread(object : Runnable {
                override fun run() {
                    if (send_state){
                        Toasty.success(context!!, "تمت عملية ارسال الملف بنجاح",Toast.LENGTH_SHORT, true)
                                .show()
                    }else{
                        Toasty.error(context!!, "خطأ في الارسال تأكد من رقم ال ip adress و ال port",Toast.LENGTH_SHORT, true)
                                .show()
                    }
                }
            })

        }
    }

    /**
     * Sends every saved image of the selected operation through ImageSender, one per second. For
     * more than 5 cards a wait dialog shows and closes after that many seconds, so 12 cards give
     * 12 seconds, matching the pace.
     */
    inner class Alertdialog_scan_server_send_file {

        fun showDialog (context: Context) {
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_scan_server)

            dialog.findViewById<TextView>(R.id.tv_type_send).setText("إرسال الصور نحو الكمبيوتر 🖥")

            val btn_circle_close = dialog.findViewById(R.id.btn_circle_close) as ImageView

            val custom_icon_youtube = dialog.findViewById(R.id.youtube) as ImageView

            val edittext_adress_ip = dialog.findViewById(R.id.edittext_adress_ip) as EditText

            val edittext_port = dialog.findViewById(R.id.edittext_port) as EditText

            val btn_scan_server = dialog.findViewById(R.id.btn_scan_server) as CardView

            val btn_scan_adresse_port = dialog.findViewById(R.id.btn_scan_adress_port) as CardView

            val surfaceView_adress_port_var = dialog.findViewById<SurfaceView>(R.id.surfaceView_adress_port)

            camera_scan_adresse_port_api(surfaceView_adress_port_var,edittext_adress_ip,edittext_port)


            custom_icon_youtube.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    watchYoutubeVideo ("acmTyB7b-fE")

                }
            });

            // Unlike the text send dialog, no saved address or port is prefilled here.
            edittext_adress_ip.setText("")
            edittext_port.setText("")



            btn_circle_close.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    dialog.dismiss()

                }
            });

            btn_scan_adresse_port.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {

                    is_scanner_adress_port_enabled = true
                    camera_scan_adresse_port_api(surfaceView_adress_port_var,edittext_adress_ip,edittext_port)

                }
            })



            btn_scan_server.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {

                    if (!edittext_adress_ip.text.toString().trim().isEmpty() && !edittext_port.text.toString().trim().isEmpty() ) {

                        if (isWificonnected()){
                            val adress_ip_nbr_tmp : String = edittext_adress_ip.text.toString().trim()
                            val port_tmp : String = edittext_port.text.toString().trim()

                            var port_temp:String=port_tmp
                            var adress_ip_nbr_temp:String=adress_ip_nbr_tmp

                            if (port_tmp.contains(" ")) {

                                port_temp=port_tmp.replace(" ","")
                            }

                            if (adress_ip_nbr_tmp.contains(" ")) {

                                adress_ip_nbr_temp=adress_ip_nbr_tmp.replace(" ","")
                            }


                            val port =Integer.parseInt(port_temp)
                            val adress_ip_nbr = adress_ip_nbr_temp


                            // Every file name sent is prefixed with this card count and "#".
                            val count_crt = get_count_scanned_crt_by_type_crt_and_id_operation(type_carte_from_spinner, get_id_operation_from_spinner_operation())
                            val please_wait_progress_dialog = Dialog(this@Phone.context!!)
                            please_wait_progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            please_wait_progress_dialog.setCancelable(false)
                            please_wait_progress_dialog.setContentView(R.layout.layout_progress_dialog_please_wait)
                            if (Integer.parseInt(count_crt)>5) {
                                try {
                                    please_wait_progress_dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                                } catch (e: Exception) {
                                }

                                please_wait_progress_dialog.show()
                            }

                            //get crts from databse
                            val resget_all_code_crt_file = databaseHelper_operations.get_code_crt_scanned_by_type_crt_and_num_operation(get_id_operation_from_spinner_operation(), type_carte_from_spinner)
                            val bufferget_all_code_crt_from_application = StringBuffer()
                            // Each tick moves the cursor one row and starts one ImageSender for
                            // that code. When the rows run out, the cursor is closed.
                            Timer().scheduleAtFixedRate(object : TimerTask() {
                                override fun run() {

                                    if (resget_all_code_crt_file.moveToNext()) {
                                        bufferget_all_code_crt_from_application.append(resget_all_code_crt_file.getString(0))
                                        if (bufferget_all_code_crt_from_application.length > 0) {
                                            ImageSender().apply {
                                                setip_adresse(adress_ip_nbr)
                                                setport(""+port)
                                                // Rebuilds the saved image name from the type with
                                                // underscores and the stored bare digits.
                                                setcrt_file_name("${count_crt}#" + "${type_carte_from_spinner.replace(" ", "_")}_${bufferget_all_code_crt_from_application}.jpg")
                                                execute()
                                            }
                                        }
                                        bufferget_all_code_crt_from_application.setLength(0)
                                    } else {
                                        resget_all_code_crt_file.close()
                                    }
                                }
                            }, 0, 1000)//put here time 1000 milliseconds=1 second


                            if (Integer.parseInt(count_crt)>5) {
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        if (please_wait_progress_dialog.isShowing) {
                                            please_wait_progress_dialog.dismiss()
                                        }
                                    }
                                }, Integer.parseInt(count_crt) * 1000L)
                            }

                        }else{
                            Toasty.error (this@Phone.context!!, "قم بالاتصال عن طريق ال wifi و مع نفس المودام المتصل بالسرفر الخاص بك", Toast.LENGTH_LONG, true)
                                    .show()
                        }

                    } else {
                        Toasty.error(this@Phone.context!!, "قم بادخال المعلومات من فضلك", Toast.LENGTH_SHORT, true).show()
                    }
                }
            })

            try {
                dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            } catch (e: Exception) {
            }

            dialog.show()
        }
    }

    /**
     * Deletes the selected operation's scanned rows and its operation record, then forces the
     * operation list to reload. Only database rows are deleted; the saved JPEGs stay in Pictures.
     */
    inner class Alertdialog_delete_image {


        fun showDialog(context: Context, type: String, info: String) {


            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_delete_file)
            val btn_yes = dialog.findViewById(R.id.btn_yes) as CardView
            val btn_no = dialog.findViewById(R.id.btn_no) as CardView
            val tv_type_crt = dialog.findViewById(R.id.tv_type_crt) as TextView
            val tv_operation_info = dialog.findViewById(R.id.tv_operation_info) as TextView


            tv_type_crt.text = "" + type
            tv_operation_info.text = "" + info

            btn_yes.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()
                    // DELETE
                    databaseHelper_operations.deleteData_operation_scan(
                        get_id_operation_from_spinner_operation(),
                        type_carte_from_spinner
                    )
                    // The operation record goes after its card rows, with the same parsed id and
                    // type.
                    databaseHelper_operations.deleteData_operation(
                        get_id_operation_from_spinner_operation(),
                        type_carte_from_spinner
                    )
                    // Re-selecting the same position does not fire the spinner's selection
                    // listener, so the selection is moved to another entry and back to force it to
                    // reload after the delete. This assumes the spinner holds at least two
                    // entries. Each move is laid out at once (animate false): a plain
                    // setSelection waits for the next layout, which would see no change.
                    var position = position_type_carte_from_spinner

                    if (position == 0) {
                        sp_type_carte.setSelection(1, false)
                    } else {
                        sp_type_carte.setSelection(0, false)
                    }

                    sp_type_carte.setSelection(position, false)


                    try {
                        if (mp_succed.isPlaying) {
                            mp_succed.stop()
                            mp_succed.release()
                            mp_succed = MediaPlayer.create(this@Phone.context!!, R.raw.send_success)
                        }
                        mp_succed.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Success toast after the reload has been triggered.
                    Toasty.success(
                        this@Phone.context!!,
                        "تم حذف الملف بنجاح",
                        Toast.LENGTH_SHORT,
                        true
                    ).show()

                }
            })


            btn_no.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()
                }
            })

            try {
                dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {

            }


            dialog.show()
        }

    }

    /**
     * Key entry dialog. The text and visible buttons follow the licence state: test is offered
     * only in state "no", activation in "no" and "test", and the device button in the two
     * activated states. The permanent and subscription buttons start hidden, and no state branch
     * here shows them.
     */
    inner class Alertdialog_cle_activation {


        fun showDialog(context: Context) {

            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_activation_key)


            val btn_change_device = dialog.findViewById(R.id.btn_change_device) as CardView
            val edittext_cle = dialog.findViewById(R.id.edittext_cle) as EditText
            val tv_result_key_act = dialog.findViewById(R.id.tv_result_key_act) as TextView
            val btn_test = dialog.findViewById(R.id.btn_test) as CardView
            val btn_activation_final = dialog.findViewById(R.id.btn_activation_final) as CardView
            val btn_activation_abonn = dialog.findViewById(R.id.btn_activation_abonn) as CardView

            val btn_activation = dialog.findViewById(R.id.btn_activation) as CardView
            val btn_circle_close = dialog.findViewById(R.id.btn_circle_close) as ImageView

            btn_circle_close.setOnClickListener(View.OnClickListener { view ->
                dialog.dismiss()
            })

            // The stored key is shown unless it is "/".
            if (!get_cle_validation().equals("/")) {

                edittext_cle.setText("" + get_cle_validation())
            }

            btn_activation_final.visibility = View.GONE;
            btn_activation_abonn.visibility = View.GONE;
            btn_change_device.visibility = View.GONE;
            if (get_etat_validation().equals("yes_final")) {
                tv_result_key_act.setText("التطبيق مفعل بشكل نهائي");

                btn_test.visibility = View.GONE

                btn_change_device.visibility = View.VISIBLE

                btn_activation.visibility = View.GONE
            }
            if (get_etat_validation().equals("yes_abonn")) {
                tv_result_key_act.setText(" الاشتراك مفعل الى غاية " + get_date_fin());
                btn_test.visibility = View.GONE
                btn_change_device.visibility = View.VISIBLE
                btn_activation.visibility = View.GONE
            }
            if (get_etat_validation().equals("test")) {
                tv_result_key_act.setText("انت الان في مرحلة تجريب التطبيق")
                btn_test.visibility = View.GONE
                btn_change_device.visibility = View.GONE
                btn_activation.visibility = View.VISIBLE
            }
            if (get_etat_validation().equals("no")) {
                tv_result_key_act.setText("يرجى ادخال الرقم التسلسلي لتفعيل التطبيق")
                btn_test.visibility = View.VISIBLE
                btn_change_device.visibility = View.GONE
                btn_activation.visibility = View.VISIBLE
            }


            // Keys must have more than one character after trimming before any request is made; an
            // online check comes next.
            btn_test.setOnClickListener(View.OnClickListener { view ->
                if (edittext_cle.text.toString().trim().length > 1) {
                    dialog.dismiss()
                    if (isInternetAvailable()) {
                        try {
                            api_key_test(edittext_cle.text.toString().trim())
                        } catch (e: Exception) {

                        }
                    } else {
                        //****************************** Alarm Notification
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                            }
                            mp_error.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            Global_variable.getNo_internet(),
                            R.drawable.error
                        )
                    }
                } else {
                    //****************************** Alarm Notification
                    try {
                        if (mp_error.isPlaying) {
                            mp_error.stop()
                            mp_error.release()
                            mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                        }
                        mp_error.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    alertdialog_response(
                        Global_variable.store_name,
                        "قم بادخال الرقم التسلسلي لتجريب التطبيق",
                        R.drawable.error
                    )
                }
            })
            // Goes through api_activation, which tries permanent keys first and then
            // subscriptions.
            btn_activation.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (edittext_cle.text.toString().trim().length > 1) {
                        dialog.dismiss()

                        api_activation(edittext_cle.text.toString().trim())

                    } else {
                        //****************************** Alarm Notification
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                            }
                            mp_error.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            "قم بادخال الرقم التسلسلي لتجريب التطبيق",
                            R.drawable.error
                        )
                    }
                }
            })
            btn_activation_final.setOnClickListener(View.OnClickListener { view ->
                if (edittext_cle.text.toString().trim().length > 1) {
                    dialog.dismiss()
                    if (isInternetAvailable()) {
                        try {
                            api_key_activation_final(edittext_cle.text.toString().trim())
                        } catch (e: Exception) {

                        }
                    } else {
                        //****************************** Alarm Notification
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                            }
                            mp_error.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            Global_variable.getNo_internet(),
                            R.drawable.error
                        )
                    }
                } else {
                    //****************************** Alarm Notification
                    try {
                        if (mp_error.isPlaying) {
                            mp_error.stop()
                            mp_error.release()
                            mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                        }
                        mp_error.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    alertdialog_response(
                        Global_variable.store_name,
                        "قم بادخال الرقم التسلسلي لتفعيل التطبيق",
                        R.drawable.error
                    )
                }
            })
            btn_activation_abonn.setOnClickListener(View.OnClickListener { view ->
                if (get_etat_validation().equals("yes_abonn")) {
                    dialog.dismiss()

                    Toasty.success(
                        this@Phone.context!!,
                        "التطبيق مفعل",
                        Toast.LENGTH_SHORT,
                        true
                    ).show()
                } else {
                    if (edittext_cle.text.toString().trim().length > 1) {
                        dialog.dismiss()
                        if (isInternetAvailable()) {
                            try {
                                api_key_activation_abonn(edittext_cle.text.toString().trim())
                            } catch (e: Exception) {

                            }
                        } else {
                            //****************************** Alarm Notification
                            try {
                                if (mp_error.isPlaying) {
                                    mp_error.stop()
                                    mp_error.release()
                                    mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                                }
                                mp_error.start()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            alertdialog_response(
                                Global_variable.store_name,
                                Global_variable.getNo_internet(),
                                R.drawable.error
                            )
                        }
                    } else {
                        //****************************** Alarm Notification
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                            }
                            mp_error.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            "قم بادخال الرقم التسلسلي لتفعيل التطبيق",
                            R.drawable.error
                        )
                    }
                }
            })

            try {
                dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {

            }


            dialog.show()
        }
    }

    /**
     * Looks up the saved image of a card by type and code, and can share it. The type list here
     * holds 28 names, three more than the main spinner. It builds the same "<type with
     * underscores>_<digits>.jpg" name used when saving.
     */
    inner class Alertdialog_get_crt_img() {
        fun showDialog(c: Context) {
            var dialog = Dialog(c)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_get_img_crt)
            val btn_exit = dialog.findViewById<ImageView>(R.id.btn_circle_close)
            val edittext_code_card_get_card = dialog.findViewById<EditText>(R.id.edittext_code_card_get_card)
            val imageView_crt_get_crt = dialog.findViewById<RoundedImageView>(R.id.imageView_crt)
            val btn_get_code_crt = dialog.findViewById<CardView>(R.id.btn_get_code_crt)
            val btn_share_photo = dialog.findViewById<CardView>(R.id.btn_share_photo)
            val textview_crt_info = dialog.findViewById<TextView>(R.id.textview_crt_info)

            sp_type_carte_get_crt = dialog.findViewById<SmartMaterialSpinner<String>>(R.id.sp_type_carte_get_crt)
            type_carte_List_get_crt = ArrayList()
            type_carte_List_get_crt.add("Mobilis 2000 2 lignes")
            type_carte_List_get_crt.add("Mobilis 2000 1 ligne")
            type_carte_List_get_crt.add("Mobilis 1000 2 lignes")
            type_carte_List_get_crt.add("Mobilis 1000 1 ligne")
            type_carte_List_get_crt.add("Mobilis 500 2 lignes")
            type_carte_List_get_crt.add("Mobilis 500 1 ligne")

            type_carte_List_get_crt.add("Mobilis 200 1 ligne")
            type_carte_List_get_crt.add("Mobilis 200 2 lignes")

            type_carte_List_get_crt.add("Mobilis 100")
            type_carte_List_get_crt.add("Mobilis 2000")
            type_carte_List_get_crt.add("Mobilis 1000")
            type_carte_List_get_crt.add("Mobilis 500")

            type_carte_List_get_crt.add("Idoom adsl 3000")
            type_carte_List_get_crt.add("Idoom adsl 2000")
            type_carte_List_get_crt.add("Idoom adsl 1000")
            type_carte_List_get_crt.add("Idoom adsl 500")

            type_carte_List_get_crt.add("Idoom 4g 6500")
            type_carte_List_get_crt.add("Idoom 4g 3500")
            type_carte_List_get_crt.add("Idoom 4g 2500")
            type_carte_List_get_crt.add("Idoom 4g 1000")
            type_carte_List_get_crt.add("Idoom 4g 1500")
            type_carte_List_get_crt.add("Idoom 4g 500")

            type_carte_List_get_crt.add("Ooredoo 1000")
            type_carte_List_get_crt.add("Ooredoo 200")
            type_carte_List_get_crt.add("Ooredoo 500")

            type_carte_List_get_crt.add("Ooredoo 100")
            type_carte_List_get_crt.add("Ooredoo 2000")
            type_carte_List_get_crt.add("Djezzy 100")

            // Starts on the first type; the listener assigns type_carte_from_spinner_get_crt.
            sp_type_carte_get_crt.setItem(type_carte_List_get_crt)
            sp_type_carte_get_crt.setSelection(0)

            sp_type_carte_get_crt.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {

                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    type_carte_from_spinner_get_crt = type_carte_List_get_crt[position]
                }

            })
            btn_get_code_crt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Same licence gating as the main buttons: direct in the two activated states,
                    // online plus remote check in "test", activation dialog in "no".
                    if (get_etat_validation() == "yes_final" || get_etat_validation() == "yes_abonn") {

                        if (!edittext_code_card_get_card.text.toString().trim().replace(" ", "").isEmpty()) {
                            var fileName = "" + type_carte_from_spinner_get_crt.replace(" ", "_") + "_" + edittext_code_card_get_card.text.toString().trim().replace(" ", "") + ".jpg"
                            // A found image is shown with "Id°<operation>(<scan date>)" from the
                            // database; otherwise the logo and an error toast appear.
                            if (check_file_if_existe("/" + fileName)) {
                                val imagePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + fileName)
                                val bitmap = BitmapFactory.decodeFile(imagePath.toString())
                                try {
                                    imageView_crt_get_crt.setImageBitmap(bitmap)
                                } catch (e: Exception) {

                                }
                                textview_crt_info.text = "Id°" + get_num_opr_by_code_crt_and_type_crt(edittext_code_card_get_card.text.toString().trim().replace(" ", ""), type_carte_from_spinner_get_crt) + "(" + get_date_scan_by_code_crt_and_type_crt(edittext_code_card_get_card.text.toString().trim().replace(" ", ""), type_carte_from_spinner_get_crt) + ")"
                            } else {
                                textview_crt_info.text = ""
                                imageView_crt_get_crt.setImageBitmap(null)
                                imageView_crt_get_crt.setImageResource(R.drawable.logo_app)
                                Toasty.error(context!!, "البطاقة غير موجودة", Toast.LENGTH_SHORT, true).show()
                            }
                        } else {
                            Toasty.error(context!!, "قم بادخال رقم البطاقة من فضلك", Toast.LENGTH_SHORT, true).show()

                        }

                    }
                    if (get_etat_validation() == "test") {
                        if (isInternetAvailable()) {
                            api_check_cle_paiement_and_test(get_cle_validation())
                            if (!edittext_code_card_get_card.text.toString().trim().replace(" ", "").isEmpty()) {
                                var fileName = "" + type_carte_from_spinner_get_crt.replace(" ", "_") + "_" + edittext_code_card_get_card.text.toString().trim().replace(" ", "") + ".jpg"
                                if (check_file_if_existe("/" + fileName)) {
                                    val imagePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + fileName)
                                    val bitmap = BitmapFactory.decodeFile(imagePath.toString())
                                    try {
                                        imageView_crt_get_crt.setImageBitmap(bitmap)
                                    } catch (e: Exception) {

                                    }
                                    textview_crt_info.text = "Id°" + get_num_opr_by_code_crt_and_type_crt(edittext_code_card_get_card.text.toString().trim().replace(" ", ""), type_carte_from_spinner_get_crt) + "(" + get_date_scan_by_code_crt_and_type_crt(edittext_code_card_get_card.text.toString().trim().replace(" ", ""), type_carte_from_spinner_get_crt) + ")"
                                } else {
                                    textview_crt_info.text = ""
                                    imageView_crt_get_crt.setImageBitmap(null)
                                    imageView_crt_get_crt.setImageResource(R.drawable.logo_app)
                                    Toasty.error(
                                            context!!,
                                            "البطاقة غير موجودة",
                                            Toast.LENGTH_SHORT,
                                            true
                                    ).show()
                                }
                            } else {
                                Toasty.error(
                                        context!!,
                                        "قم بادخال رقم البطاقة من فضلك",
                                        Toast.LENGTH_SHORT,
                                        true
                                ).show()
                            }
                        } else {
                            try {

                                if (mp_error.isPlaying()) {
                                    mp_error.stop()
                                    mp_error.release()
                                    mp_error = MediaPlayer.create(context, R.raw.error)
                                }
                                mp_error.start()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            alertdialog_response(Global_variable.store_name, Global_variable.getNo_internet(), R.drawable.error)
                        }

                    }
                    if (get_etat_validation() == "no") {
                        Alertdialog_cle_activation().showDialog(context!!)
                    }

                }
            })
            btn_exit.setOnClickListener { dialog.dismiss() }
            btn_share_photo.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (get_etat_validation() == "yes_final" || get_etat_validation() == "yes_abonn") {
                        if (!edittext_code_card_get_card.text.toString().trim().replace(" ", "").isEmpty()) {
                            var fileName = "" + type_carte_from_spinner_get_crt.replace(" ", "_") + "_" + edittext_code_card_get_card.text.toString().trim().replace(" ", "") + ".jpg"
                            val imagePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + fileName)

                            if (check_file_if_existe("/" + fileName)) {
                                // Shared through FileProvider only when the file exists.
                                shareImageandText(imagePath)
                            } else {
                                Toasty.error(context!!, "البطاقة غير موجودة", Toast.LENGTH_SHORT, true).show()
                            }
                        } else {
                            Toasty.error(context!!, "قم بادخال رقم البطاقة من فضلك", Toast.LENGTH_SHORT, true).show()
                        }

                    }
                    if (get_etat_validation() == "test") {
                        if (isInternetAvailable()) {
                            api_check_cle_paiement_and_test(get_cle_validation())
                            if (!edittext_code_card_get_card.text.toString().trim().replace(" ", "").isEmpty()) {
                                var fileName = "" + type_carte_from_spinner_get_crt.replace(" ", "_") + "_" + edittext_code_card_get_card.text.toString().trim().replace(" ", "") + ".jpg"
                                val imagePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + fileName)
                                if (check_file_if_existe("/" + fileName)) {
                                    shareImageandText(imagePath)
                                } else {
                                    Toasty.error(
                                            context!!,
                                            "البطاقة غير موجودة",
                                            Toast.LENGTH_SHORT,
                                            true
                                    ).show()
                                }
                            } else {
                                Toasty.error(
                                        context!!,
                                        "قم بادخال رقم البطاقة من فضلك",
                                        Toast.LENGTH_SHORT,
                                        true
                                ).show()
                            }
                        } else {
                            try {

                                if (mp_error.isPlaying()) {
                                    mp_error.stop()
                                    mp_error.release()
                                    mp_error = MediaPlayer.create(context, R.raw.error)
                                }
                                mp_error.start()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            alertdialog_response(Global_variable.store_name, Global_variable.getNo_internet(), R.drawable.error)
                        }

                    }

                    if (get_etat_validation() == "no") {
                        Alertdialog_cle_activation().showDialog(context!!)
                    }
                }
            })
            try {
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {

            }

            dialog.show()
        }
    }
    /**
     * Offers edit, type change and delete for the selected operation. Editing needs "one_btn"
     * mode: it enters edit mode, opens the camera with recognition off and shows that operation's
     * card count.
     */
    inner class Alertdialog_edit_crt_file() {
        fun showDialog(c: Context) {
            var dialog = Dialog(c)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_edit_operation)
            var tv_type_crt_file = dialog.findViewById<TextView>(R.id.tv_type_crt_file)
            var tv_info_file = dialog.findViewById<TextView>(R.id.tv_info_file)
            val btn_edit_crt_file = dialog.findViewById<CardView>(R.id.btn_edit_crt_file)
            val btn_edit_type_crt = dialog.findViewById<CardView>(R.id.btn_edit_type_crt)
            val btn_delete_file = dialog.findViewById<CardView>(R.id.btn_delete_file)
            val btn_exit = dialog.findViewById<ImageView>(R.id.btn_circle_close)

            tv_type_crt_file.text = "\uD83C\uDF89\uD83D\uDCB3 " + type_carte_from_spinner + " \uD83D\uDCB3\uD83C\uDF89"
            tv_info_file.text = "" + operation_from_spinner
            // The operation text has the form "Id°<number>(<date>)"
            num_opr_edit_file = operation_from_spinner.substring(operation_from_spinner.indexOf("Id°") + 3, operation_from_spinner.indexOf("("))
            // The text between the first "(" and the first ")" is the operation date; it is shown
            // when leaving edit mode.
            date_opr_edit_file = operation_from_spinner.substring(operation_from_spinner.indexOf("(") + 1, operation_from_spinner.indexOf(")"))

            btn_exit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                }
            })

            btn_edit_crt_file.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                    if (get_type_scan() == "one_btn") {


                        etat_edit_crt_scan_file = true
                        is_scanner_enabled = false
                        camera_scan_api()
                        textView_nbr_carte_deleted.text = "0"
                        // The added counter starts from the edited operation's current count, and
                        // deleted starts at 0.
                        textView_nbr_carte_added.text = "" + get_count_scanned_crt_by_type_crt_and_num_operation(type_carte_from_spinner, "" + Integer.parseInt(num_opr_edit_file))

                    } else {
                        alertdialog_response(Global_variable.store_name, "يجب عليك تحويل تقنية المسح الى المسح اليدوي لكي تتمكن من القيام بهذه العملية", R.drawable.logo_app)
                    }


                }
            })
            btn_edit_type_crt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                    // Digit count passed to the type-change dialog: 14 for the 200 variants, 15
                    // for the rest of that family, 16 for the 16-digit family and 14 otherwise.
                    var max_crt = 14
                    if (type_carte_from_spinner.contains("Mobilis 200 1 ligne") || type_carte_from_spinner.contains("Mobilis 200 2 lignes")) {
                        max_crt = 14
                    } else {
                        if (type_carte_from_spinner.contains("Mobilis")) {
                            max_crt = 15
                        } else if (type_carte_from_spinner.contains("Idoom")) {
                            max_crt = 16
                        }
                    }
                    Alertdialog_edit_type_crt().showDialog(context!!, type_carte_from_spinner, max_crt, num_opr_edit_file)
                }
            })
            btn_delete_file.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                    // The delete dialog shows the type and the full operation text before asking.
                    Alertdialog_delete_image().showDialog(context!!, "\uD83C\uDF89\uD83D\uDCB3 " + type_carte_from_spinner + " \uD83D\uDCB3\uD83C\uDF89", operation_from_spinner)

                }
            })
            try {
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {

            }

            dialog.show()
        }
    }
    /**
     * Dialog with three buttons: a video link, a dial action and dismiss.
     */
    inner class Alertdialog_add_minassa() {
        fun showDialog(c: Context) {
            var dialog = Dialog(c)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_telegram_server)
            val btn_youtube = dialog.findViewById<CardView>(R.id.btn_youtube)
            val btn_yes = dialog.findViewById<CardView>(R.id.btn_yes)
            val btn_no = dialog.findViewById<CardView>(R.id.btn_no)

            btn_youtube.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    watchYoutubeVideo("ySjUBcR7Hb4")
                }
            })
            btn_yes.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                    call("0550000000")
                }
            })
            btn_no.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                }
            })

            try {
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {

            }
            dialog.show()
        }
    }

    // Dialog that lists the scanned codes of an operation and offers to send, save or edit them
    public inner class Alertdialog_crt_file {

        /**
         * Shows the card codes of the selected operation, one per line, in an editable box, with
         * buttons to send, save or edit.
         */
        @SuppressLint("ClickableViewAccessibility")
        fun showDialog(context: Context) {


            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_download_crt_file)


            val edittext_list_crt = dialog.findViewById(R.id.edittext_list_crt) as EditText
            val tv_type_crt_file = dialog.findViewById(R.id.tv_type_crt_file) as TextView
            val tv_info_file = dialog.findViewById(R.id.tv_info_file) as TextView
            val btn_send_list_crt_server = dialog.findViewById(R.id.btn_send_list_crt_server) as CardView
            val btn_download_file_crt = dialog.findViewById(R.id.btn_download_file_crt) as CardView
            val btn_edit_file_crt = dialog.findViewById(R.id.btn_edit_file_crt) as CardView

            tv_type_crt_file.text="\uD83C\uDF89\uD83D\uDCB3 "+type_carte_from_spinner+" \uD83D\uDCB3\uD83C\uDF89"
            tv_info_file.text=""+operation_from_spinner

            resget_all_code_crt_from_application = databaseHelper_operations.get_code_crt_scanned_by_type_crt_and_num_operation(get_id_operation_from_spinner_operation(),type_carte_from_spinner)

            val buffer = StringBuffer()
            // Codes are appended one per line, then the box text is frozen into list_crt_content.
            while (resget_all_code_crt_from_application!!.moveToNext()) {
                buffer.append(resget_all_code_crt_from_application!!.getString(0))
                if (edittext_list_crt.text.toString().isEmpty()) {
                    edittext_list_crt.setText("" + buffer.toString())
                } else {
                    edittext_list_crt.setText(edittext_list_crt.text.toString() + "\n" + buffer.toString())
                }
                buffer.setLength(0)
            }
            resget_all_code_crt_from_application!!.close()


            // Saving writes this snapshot, while the send button reads the box at click time, so
            // edits made in the box only reach the socket send.
            list_crt_content=edittext_list_crt.text.toString()

            //close dialog
            val imageclose = dialog.findViewById(R.id.btn_circle_close) as ImageView

            imageclose.setOnClickListener {
                dialog.dismiss()
            }
            imageclose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
            })
            btn_send_list_crt_server.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()


                    // The card count is the text after the last space, so nothing after it,
                    // neither id nor date, may contain a space. With "📂 Opr N°3--> 💳
                    // 12-->Id°17(d)" the result is "12".
                    var number_crt_final=""+operation_from_spinner
                    // Drops up to the last space; the second replace below drops everything from
                    // "-->" onward. For example, "a b 40-->c" becomes "40-->c" and then "40".
                    // replace removes every copy of the prefix, not only the leading one.
                    number_crt_final=number_crt_final.replace(number_crt_final.substring(0,number_crt_final.lastIndexOf(" ")+1),"")
                    number_crt_final=number_crt_final.replace(""+number_crt_final.substring(number_crt_final.indexOf("-->"),number_crt_final.length),"")

                    // Name part "crt_<type>_Id°<id>_<date>", with "/" turned into "-" because "/"
                    // separates path segments.
                    val operation_name="crt_"+type_carte_from_spinner+"_Id°"+get_id_operation_from_spinner_operation()+"_"+get_date_operation_from_spinner_operation()

                    // The message is "<count> <name>", a line break, then the trimmed box text.
                    Alertdialog_scan_server().showDialog(this@Phone.context!!,""+number_crt_final+" "+operation_name.replace("/","-")+"\n"+edittext_list_crt.text.toString().trim())

                }
            })

            btn_download_file_crt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    var number_crt_final=""+operation_from_spinner
                    number_crt_final=number_crt_final.replace(number_crt_final.substring(0,number_crt_final.lastIndexOf(" ")+1),"")
                    number_crt_final=number_crt_final.replace(""+number_crt_final.substring(number_crt_final.indexOf("-->"),number_crt_final.length),"")



                    // From API 29 the user picks the target through ACTION_CREATE_DOCUMENT, and
                    // onActivityResult writes it. Older versions write straight into the public
                    // Documents folder once WRITE_EXTERNAL_STORAGE is granted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        dialog.dismiss()
                        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = "text/plain"

                        val operation_name="crt_"+type_carte_from_spinner+"_Id°"+get_id_operation_from_spinner_operation()+"_"+get_date_operation_from_spinner_operation()

                        // Suggested file name: "<count> crt_<type>_Id°<id>_<date with
                        // dashes>.txt".
                        intent.putExtra(Intent.EXTRA_TITLE, number_crt_final+" "+operation_name.replace("/","-")+".txt")
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, "")
                        startActivityForResult(intent, CREATE_FILE)
                    } else {



                        Permissions.check(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, null, object : PermissionHandler() {
                            override fun onGranted() {
                                try {

                                    dialog.dismiss()

                                    val documentsFolder = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOCUMENTS)
                                    val myDir = File(documentsFolder.toString())

                                    // mkdirs makes sure the Documents folder exists; it returns
                                    // false when the folder is already there, which is ignored.
                                    myDir.mkdirs()

                                    val operation_name="crt_"+type_carte_from_spinner+"_Id°"+get_id_operation_from_spinner_operation()+"_"+get_date_operation_from_spinner_operation()

                                    // create file where downloading text
                                    val name_file = ""+number_crt_final + " "+operation_name.replace("/","-")+".txt"
                                    // A file with the same name is overwritten.
                                    val file = File(myDir, name_file)
                                    val fos = FileWriter(file.absoluteFile)
                                    val bos = BufferedWriter(fos)
                                    bos.write(list_crt_content)
                                    bos.close()


                                    try {
                                        if (mp_succed.isPlaying()) {
                                            mp_succed.stop()
                                            mp_succed.release()
                                            mp_succed = MediaPlayer.create(this@Phone.context, R.raw.send_success)
                                        }
                                        mp_succed.start()
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }

                                    // open dialog sent success

                                    //get path name file
                                    val path_name_file_code_crt = " \uD83D\uDCCC--> \uD83D\uDCC2Stockage interne -->\uD83D\uDCC2Documents"

                                    // Success dialog naming the Documents folder as the
                                    // destination.
                                    alertdialog_response(Global_variable.store_name, "تم تحميل الملف بنجاح\n\n$path_name_file_code_crt", R.drawable.logo_app)

                                } catch (ex: java.lang.Exception) {
                                    ex.printStackTrace()
                                    Toasty.error(getActivity()!!, "لم يتم تحميل الملف", Toast.LENGTH_SHORT, true).show()
                                }
                            }

                            override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {
                            }
                        })
                    }
                }

            })
            btn_edit_file_crt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()

                    // The edit dialog reads the same selected operation text.
                    Alertdialog_edit_crt_file().showDialog(this@Phone.context!!)
                }
            })
            try {
                dialog.getWindow()!!
                        .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {
            }
            dialog.show()
        }
    }

    companion object {
        /**
         * Counts characters for which isDigit is true, which includes non-ASCII digits, while
         * callers keep only 0 to 9 when they set the code.
         */
        private fun String.count_numbers_in_string(): Int {
            var count = 0
            for (i in this.indices) {
                if (this[i].isDigit()) {
                    count++
                }
            }
            return count
        }

        /**
         * Uses the system display density, so 300 at density 2.0 gives 600.
         */
        @JvmStatic
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()

        }


        /**
         * Puts seed_char before every index divisible by distance, index 0 included, so "12345678"
         * with 4 and ' ' becomes " 1234 5678". Callers remove spaces or trim before comparing.
         */
        fun insertCharacterForEveryNDistance(
            distance: Int, text: String,
            seed_char: Char
        ): String {
            val result_message = StringBuilder()
            for (i in text.toCharArray().indices) {
                if (i % distance == 0) {
                    result_message.append(seed_char).append(text.toCharArray()[i])
                } else {
                    result_message.append(text.toCharArray()[i])
                }
            }
            return result_message.toString()
        }
    }
}
