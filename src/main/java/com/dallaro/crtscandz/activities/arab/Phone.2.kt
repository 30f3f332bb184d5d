package com.dallaro.crtscandz.activities.arab

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import com.dallaro.crtscandz.other_classes.Global_variable
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions

import es.dmoral.toasty.Toasty
import java.util.ArrayList
import java.util.Calendar

/**
 * Fragment that records card codes per card type into numbered operations, by camera scan or typed
 * entry. Adding, scanning and file download are gated by the validation state: "yes_final" and
 * "yes_abonn" work offline, "test" needs a connection, and "no" opens the activation dialog.
 */
class Phone : Fragment() {
    private lateinit var rootview: View
    private lateinit var databaseHelper_user_info: DatabaseHelper_user_work
    private lateinit var databaseHelper_operations: DatabaseHelper_operations
    private lateinit var databaseHelper_user_activation: DatabaseHelper_user_activation
    private lateinit var databaseHelper_work: DatabaseHelper_user_work
    private lateinit var tv_code_card: EditText
    private lateinit var imageView_type_crt_clicked: ImageView
    private lateinit var imageView_type_crt: ImageView
    private lateinit var img_get_crt: TextView
    private lateinit var img_scan_card: TextView
    private var mp_tap_phone_keyboard: MediaPlayer? = null
    private var mp_error: MediaPlayer? = null
    private lateinit var btn_download_file: CardView
    private lateinit var layout_crt: NestedScrollView
    private lateinit var tv_type_crt: TextView
    private var is_scanner_adress_port_enabled: Boolean = false
    private var is_scanner_enabled: Boolean = false
    private lateinit var type_carte_from_spinner: String
    private lateinit var operation_from_spinner: String
    private lateinit var scrollViewtable_liste_operation: NestedScrollView
    private lateinit var tableLayoutcontent_liste_operations: TableLayout
    private lateinit var textview_header_operation_liste_operation: TextView
    private lateinit var tv_delete_code_crt: TextView
    private lateinit var tv_state_scan_logo: TextView
    private lateinit var tv_state_scan: TextView
    private lateinit var tv_timer_scan: TextView
    private lateinit var textView_nbr_carte_added: TextView
    private lateinit var textView_nbr_carte_deleted: TextView
    private lateinit var btn_end_operation: CardView
    private var mp_succed: MediaPlayer? = null
    private lateinit var relative_layout_camera_global: RelativeLayout
    private lateinit var btn_filtre_operation: TextView
    private lateinit var cameraView: SurfaceView
    private lateinit var btn_add_crt: CardView
    private lateinit var btn_delete_crt: CardView
    private lateinit var btn_scan_crt: CardView
    private lateinit var buttondatedebut_operation: CardView
    private lateinit var buttondatefin_operation: CardView
    private lateinit var tv_date_debut: TextView
    private lateinit var tv_date_fin: TextView

    private var etat_edit_crt_scan_file: Boolean = false
    private lateinit var num_opr_edit_file: String
    private lateinit var date_opr_edit_file: String

    private lateinit var context: Context

    private var r: Runnable?=null
    private var handler_timer_scan: Handler?=null
    private var countDownTimer : CountDownTimer?=null



    
    /**
     * Builds the view, wires every handler, and resets the edit-file state and scan flags each
     * time the view is recreated. Fields such as r, handler_timer_scan and countDownTimer live on
     * the fragment instance, so they can outlast a previous view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {


        context=requireContext()
        databaseHelper_user_info= DatabaseHelper_user_work(context)
        databaseHelper_operations= DatabaseHelper_operations(context)
        databaseHelper_user_activation= DatabaseHelper_user_activation(context)
        databaseHelper_work= DatabaseHelper_user_work(context)




        // get_theme() must return "light" or "dark". With any other value rootview is never
        // assigned, and the findViewById below throws for an uninitialized lateinit.
        if (get_theme() == "light") {
            rootview = inflater.inflate(R.layout.activity_phone, container, false)

        }
        if (get_theme() == "dark") {
            rootview = inflater.inflate(R.layout.activity_phone_dark, container, false)

        }
        requireActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        tv_timer_scan=rootview.findViewById<TextView>(R.id.tv_timer_scan)

        try {
            // Drops a scan-timer callback still queued from an earlier view of this same fragment
            // instance. Without this, it could fire against views that no longer exist.
            r?.let { handler_timer_scan?.removeCallbacks(it) }
        }catch (_: Exception){}

        // "/" marks that no file is being edited. num_opr_edit_file.toInt() is only reached while
        // etat_edit_crt_scan_file is true, when it holds a real number.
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

        mp_tap_phone_keyboard= MediaPlayer.create(context, R.raw.tap_phone_keyboard)
        mp_succed= MediaPlayer.create(context, R.raw.send_success)
        mp_error= MediaPlayer.create(context, R.raw.error)
        is_scanner_enabled=false

        layout_crt=rootview.findViewById<NestedScrollView>(R.id.layout_crt)
        scrollViewtable_liste_operation=rootview.findViewById<NestedScrollView>(R.id.scrollViewtable_liste_operation)
        tableLayoutcontent_liste_operations=rootview.findViewById<TableLayout>(R.id.tablelayout_liste_operation)
        relative_layout_camera_global=rootview.findViewById<RelativeLayout>(R.id.relative_layout_camera_global)
        imageView_type_crt=rootview.findViewById<ImageView>(R.id.imageView_type_crt)
        layout_crt.visibility = View.VISIBLE
        relative_layout_camera_global.visibility = View.GONE

        tv_code_card=rootview.findViewById<EditText>(R.id.tv_code_card)
        img_scan_card=rootview.findViewById<TextView>(R.id.img_scan_card)
        img_get_crt=rootview.findViewById<TextView>(R.id.img_get_crt)
        btn_download_file=rootview.findViewById<CardView>(R.id.btn_download_file)

        btn_add_crt=rootview.findViewById<CardView>(R.id.btn_add_crt)
        btn_delete_crt=rootview.findViewById<CardView>(R.id.btn_delete_crt)
        btn_delete_crt.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Spaces are stripped because the text watcher below inserts them for display.
                // Stored codes are compared without them.
                if (!tv_code_card.text.toString().replace(" ", "").isEmpty()) {

                    var  count_scanned_crt_by_type_crt : String
                    // In edit mode the delete targets the operation being edited. Otherwise it
                    // targets the newest operation for this card type, which is the one the
                    // current scan session writes to.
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
                    // The helper returns the count as a String; a non-numeric value would make
                    // toInt() throw here.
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

                        try {
                            // A player that is already playing is stopped, released and recreated
                            // so the sound restarts from the beginning. A stopped MediaPlayer
                            // cannot start again without being prepared. If MediaPlayer.create
                            // returned null, the !! throws and the catch only logs it.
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

                        // Both counters are kept only as the displayed text and must always parse
                        // as integers. One delete moves one card from added to deleted, e.g. added
                        // 5 / deleted 0 becomes 4 / 1.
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

                        // After a delete the field is empty, so the scan button replaces the add
                        // button.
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

        // Assigned after the delete listener above refers to it. This works because that listener
        // only runs after onCreateView has returned.
        btn_scan_crt=rootview.findViewById<CardView>(R.id.btn_scan_crt)
        // "one_btn" starts with only the scan button; "auto" hides scan, add and delete because
        // scanning runs on its own. Any other value leaves the layout's defaults.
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
                rootview.findViewById<View>(R.id.scrollViewtable_liste_operation).getParent().requestDisallowInterceptTouchEvent(false )

                return false
            }

        })
        // The inner operations list claims the gesture so it can scroll inside the outer
        // NestedScrollView. Returning false still lets the list handle the touch itself.
        scrollViewtable_liste_operation.setOnTouchListener(object:View.OnTouchListener{

            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                Log.v("CHILD", "CHILD TOUCH")
                view?.getParent()?.requestDisallowInterceptTouchEvent(true )
                return false
            }

        })

        img_get_crt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // From Android 13 (API 33), image access is granted through READ_MEDIA_IMAGES, and
                // READ_EXTERNAL_STORAGE no longer covers it. Older releases use the storage
                // permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Permissions.check(requireActivity(), Manifest.permission.READ_MEDIA_IMAGES, null, object : PermissionHandler() {
                        override fun onGranted() {
                            Alertdialog_get_crt_img().showDialog(context)
                        }

                        override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}
                    })
                }else{
                    Permissions.check(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, null, object : PermissionHandler() {
                        override fun onGranted() {
                            Alertdialog_get_crt_img().showDialog(context)
                        }

                        override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}
                    })
                }

            }

        })

        img_scan_card.setOnClickListener{
            Permissions.check(requireActivity(), Manifest.permission.CAMERA, null, object : PermissionHandler() {
                override fun onGranted() {
                    // Every camera session opens a new operation row for the selected card type.
                    // Numbering starts at 1 when the type has none; otherwise it is max + 1, so
                    // existing operations 1..4 give operation 5.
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
                    // In "one_btn" mode the camera starts with is_scanner_enabled false and the
                    // delete button shown. In "auto" mode scan_each_time() drives the scanning
                    // instead.
                    if(get_type_scan()=="one_btn") {
                        btn_scan_crt.visibility = View.VISIBLE
                        btn_add_crt.visibility = View.GONE
                        btn_delete_crt.visibility = View.VISIBLE
                        is_scanner_enabled = false

                        camera_scan_api()
                    }

                   if(get_type_scan()=="auto"){
                       btn_scan_crt.visibility=View.GONE
                       btn_add_crt.visibility=View.GONE
                       btn_delete_crt.visibility=View.GONE
                       scan_each_time()
                   }
                    // Counters restart for the new session. "added" is read back from the newest
                    // operation, the one just inserted above.
                    textView_nbr_carte_deleted.text="0"
                    textView_nbr_carte_added.text="" + get_count_scanned_crt_by_type_crt_and_num_operation(type_carte_from_spinner,""+get_max_num_operations_by_type_crt(type_carte_from_spinner))


                }

                override fun onDenied(context: Context?, deniedPermissions: ArrayList<String>?) {}
            })


        }



        

        btn_download_file.setOnClickListener {
            // The validation state is read again for each branch. A state that changes during the
            // handler could therefore run more than one branch.
            if(get_etat_validation()=="yes_final"||get_etat_validation()=="yes_abonn") {
                // A spinner entry containing this text is not an operation, so no file is offered.
                if (!operation_from_spinner.contains("لا توجد عمليات")) {
                    if (get_count_scanned_crt_by_type_crt_and_num_operation(
                            type_carte_from_spinner,
                            get_id_operation_from_spinner_operation()
                        ).toInt() > 0
                    ) {
                        
                        // The selected operation must hold at least one scanned card before the
                        // file dialog opens.
                        Alertdialog_crt_file().showDialog(context)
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
                    // The flow continues straight after this call, using the validation state
                    // already read.
                    api_check_cle_paiement_and_test(get_cle_validation())

                    if (!operation_from_spinner.contains("لا توجد عمليات")) {
                        if (get_count_scanned_crt_by_type_crt_and_num_operation(
                                type_carte_from_spinner,
                                get_id_operation_from_spinner_operation()
                            ).toInt() > 0
                        ) {
                            Alertdialog_crt_file().showDialog(context)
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
            // "no" means no activation yet, so the activation dialog is shown instead of any file
            // action.
            if(get_etat_validation()=="no"){
                Alertdialog_cle_activation().showDialog(context)
            }

        }

        btn_add_crt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                if(get_etat_validation()=="yes_final"||get_etat_validation()=="yes_abonn") {
                    // Needs at least 14 characters as typed, spaces included; a blank field fails
                    // the first check.
                    if (!tv_code_card.getText().toString().trim()
                            .isEmpty() && tv_code_card.getText().toString().length>=14
                    ) {

                        // Duplicates are checked across all operations of this card type, not just
                        // the current one. Delete, by contrast, only looks inside one operation.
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
                            // In the licensed branch a duplicate code is cleared, and in "one_btn"
                            // mode scan replaces add again.
                            tv_code_card.setText("")
                            if(get_type_scan()=="one_btn") {
                                btn_scan_crt.visibility = View.VISIBLE
                                btn_add_crt.visibility = View.GONE
                            }




                        }else{
                            // From Android 10 (API 29) the storage-write permission is not
                            // requested before the capture. Older releases request
                            // WRITE_EXTERNAL_STORAGE first.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // takePhoto() runs only when the code passes is_code_crt_true and
                                // a screenshot of the window's root view could be taken. A failing
                                // code gets the error sound and dialog.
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


                }
                // Same checks as the licensed branch, but only with a connection. Here a duplicate
                // code leaves the field and buttons as they are.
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
                        // Without a connection nothing is added. The error sound plays and the
                        // no-internet dialog appears.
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

                    Alertdialog_cle_activation().showDialog(context)
                }
            }
        })




        btn_scan_crt.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                if(get_etat_validation()=="yes_final"||get_etat_validation()=="yes_abonn") {
                    if (tv_code_card.getText().toString()
                            .isEmpty()
                    ) {
                        // Both branches start the camera the same way whether or not a code is
                        // already typed. is_scanner_enabled marks a scan started from the button.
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
                    Alertdialog_cle_activation().showDialog(context)
                }


            }
        })

        tv_delete_code_crt.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (!tv_code_card.getText().toString()
                        .isEmpty()) {
                    // Clearing the field resets the buttons to the starting layout of the current
                    // scan type.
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

        tv_date_debut.setText(get_current_date())
        tv_date_fin.setText(get_current_date())
        buttondatedebut_operation.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // The picker always opens on today's date, not on the date already shown.
                val cldr = Calendar.getInstance()
                val year = cldr[Calendar.YEAR]
                val month = cldr[Calendar.MONTH]
                val day = cldr[Calendar.DAY_OF_MONTH]


                val picker = DatePickerDialog(
                    requireActivity(),
                    android.R.style.Theme_Holo,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(datePicker: DatePicker?, selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
                            // Month from the picker is 0-based and both parts are zero-padded.
                            // Month index 2 and day 5 give "03" and "05", so the text reads
                            // year/03/05.
                            val Day_of_month =
                                if (selectedDay < 10) "0" + selectedDay else "" + selectedDay
                            val month_of_year =
                                if ((selectedMonth + 1) < 10) "0" + (selectedMonth + 1) else ""+(selectedMonth + 1)

                            tv_date_debut.text= "" + selectedYear + "/" + month_of_year + "/" + Day_of_month

                        }
                    },year, month, day
                )
                // Transparent window background for the Holo-styled dialog.
                picker.getWindow()
                    ?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
                picker.show()
            }

        })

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


        btn_filtre_operation.setOnClickListener{
           spinner_operation()
        }

        btn_end_operation.setOnClickListener {



            // Stops the countdown and any queued scan-timer callback before leaving the session.
            // The fields are copied to locals because mutable nullable properties cannot be
            // smart-cast after a null check.
            countDownTimer?.cancel()
            var handler:Handler?
            var r:Runnable?=null
            handler=handler_timer_scan
            r=this.r
            if(handler!=null && r!=null) handler.removeCallbacks(r)

            // In edit mode, a dialog reports which file was modified and the edit state goes back
            // to "/". Otherwise the activity is recreated, which rebuilds this fragment's view
            // from scratch.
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

       // Most handlers above read type_carte_from_spinner, a lateinit that this method never
       // assigns. It must hold a value before any of them runs.
       spinner_type_carte()


        tv_code_card.addTextChangedListener(object :TextWatcher{

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // setText inside afterTextChanged fires this watcher again. Formatting only triggers
            // at one exact length per type, so the recursion ends once the inserted spaces change
            // the length.
            override fun afterTextChanged(editable: Editable?) {
                // Only "one_btn" mode swaps scan and add with the text; any other mode keeps both
                // hidden.
                if (get_type_scan() == "one_btn") {
                    if (tv_code_card.text.toString().isNotEmpty()) {
                        btn_scan_crt.visibility = View.GONE
                        btn_add_crt.visibility = View.VISIBLE


                        // Each type name matched here formats at its own raw length. This family
                        // uses 15, except its "200 1" and "200 2" types, which use 14. The later
                        // families use 16, 14 and 14.
                        if (type_carte_from_spinner.contains("Mobilis") ) {
                            if (tv_code_card.getText()
                                    .toString().length == 15 && !type_carte_from_spinner.contains(
                                    "200 1"
                                ) && !type_carte_from_spinner.contains(
                                    "200 2"
                                )
                            ) {
                                // Inserts a space every 4 characters for display. All lookups
                                // strip the spaces again.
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
                        btn_scan_crt.visibility = View.VISIBLE
                        btn_add_crt.visibility = View.GONE
                    }
                } else {
                    btn_scan_crt.visibility = View.GONE
                    btn_add_crt.visibility = View.GONE
                }
            }

        })


        return rootview

    }
}
