package com.dallaro.crtscandz.activities.arab

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.util.SparseArray
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import com.dallaro.crtscandz.other_classes.Global_variable
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import es.dmoral.toasty.Toasty
import java.io.IOException
import java.util.ArrayList

class Phone : Fragment() {
    var is_scanner_enabled = false
    var counter = 0
    private lateinit var countDownTimer: CountDownTimer
    private lateinit var databaseHelper_user_info: DatabaseHelper_user_work
    private lateinit var tv_code_card: EditText
    private lateinit var context: Context
    private lateinit var tv_timer_scan:TextView
    private lateinit var databaseHelper_user_activation: DatabaseHelper_user_activation
    private lateinit var type_carte_from_spinner:String
    private lateinit var mp_error: MediaPlayer

    lateinit var handler_timer_scan: Handler
    lateinit var r: Runnable

    fun scan_each_time() {
        tv_timer_scan.text = "ستبدأ العملية بعد ثانية.."
        handler_timer_scan = Handler()
        camera_scan_api()
        // Scanning stays off until the countdown opens it.
        is_scanner_enabled = false
        r = object : Runnable {
            override fun run() {
                // toInt() throws NumberFormatException when the stored value is empty or not
                // numeric, for example when the table has no row.
                counter = get_time_scan_auto().toInt()
                countDownTimer = object : CountDownTimer(get_time_scan_auto().toInt() * 1000L, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        if(counter != 0) {tv_timer_scan.text = "$counter" + " " + "ثانية"} else {tv_timer_scan.text = "⏳ ✅"}
                        if (counter != 0) {counter--}
                        // The check runs after the decrement, so with a period of N seconds
                        // scanning opens on the tick that brings the counter from 5 to 4. For N=10
                        // that is the sixth tick, and it closes three ticks later at 1. With N
                        // below 5 the counter never reaches 4 after a decrement, so scanning never
                        // opens.
                        if (counter == 4) { is_scanner_enabled = true }
                        // Clearing at 1 keeps a code read in this cycle from carrying into the
                        // next one.
                        if (counter == 1){is_scanner_enabled = false
                        tv_code_card.setText("")}
                        // Evaluated on every tick, so while the field holds fewer than 10
                        // characters the "no card" toast is shown once a second.
                        if (!tv_code_card.text.toString().trim { it <= ' ' }.isEmpty() && tv_code_card.text.length >= 10) {
                                // A count above zero means this code is already stored for the
                                // selected card type. The field is cleared and scanning disabled
                                // so the same code is not reported again on the next tick.
                                if (get_count_scanned_crt_by_type_crt_and_code_crt(
                                        type_carte_from_spinner,
                                        tv_code_card.text.toString()
                                    ).toInt() > 0
                                ) {
                                    Toasty.error(context, "البطاقة موجودة من قبل", Toast.LENGTH_SHORT, true).show()
                                    tv_code_card.setText("")
                                    is_scanner_enabled = false

                                } else {
                                    // From Android Q onward the screenshot path goes ahead without
                                    // requesting WRITE_EXTERNAL_STORAGE. Below Q it runs only
                                    // inside onGranted, and a denial leaves the cycle running with
                                    // nothing captured.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        if (is_code_crt_true(tv_code_card.text.toString())) {
                                            if (getScreenShotFromView(
                                                    requireActivity().window.decorView.rootView
                                                ) != null
                                            ) {
                                                takePhoto()
                                                tv_timer_scan.text = ""
                                                counter = 0
                                                // Stops the ticks of this cycle only. The runnable
                                                // has already been reposted, so the next cycle still
                                                // starts.
                                                countDownTimer.cancel()
                                            }
                                        } else {
                                            try {
                                                // A stopped MediaPlayer cannot be started again
                                                // without preparing it. It is released and recreated
                                                // so that a sound still playing restarts from the
                                                // beginning.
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
                                                            countDownTimer.cancel()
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
                            Toasty.error(context,"لا توجد بطاقة ممسوحة",Toast.LENGTH_SHORT,true).show()
                        }
                    }
                    override fun onFinish() {}
                }
                (countDownTimer).start()
                // Reposts itself with the same period as the countdown, so each cycle starts a
                // fresh timer as the last one runs out. The period is reread every cycle, so a
                // changed value applies from the next cycle.
                handler_timer_scan!!.postDelayed(this, get_time_scan_auto().toInt() * 1000L)
            }
        }
        // The first cycle starts 300 ms after the call.
        handler_timer_scan!!.postDelayed(r, 300)
    }

    fun get_time_scan_auto(): String {
        val res = databaseHelper_user_info.get_time_scan_auto()
        val buffer = StringBuffer()
        // Column 0 of every row is concatenated. One row gives its value, no rows give "", and
        // rows "5" and "10" would give "510".
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    fun get_type_scan(): String {
        val res = databaseHelper_user_info.get_type_scan()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    fun watchYoutubeVideo(id: String) {
        val appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id))
        val webIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://www.youtube.com/watch?v=" + id)
        )
        // Opens the YouTube app scheme first. The web URL is used only when no activity handles
        // it.
        try {
            startActivity(appIntent)
        } catch (ex: ActivityNotFoundException) {
            startActivity(webIntent)
        }
    }

    fun clearStack() {
        //Here we are clearing back stack fragment entries
        val backStackEntry = getFragmentManager()!!.backStackEntryCount
        if (backStackEntry > 0) {
            // Pops each back stack entry immediately, so the count read beforehand matches the
            // number of pops.
            for (i in 0 until backStackEntry) {
                getFragmentManager()!!.popBackStackImmediate()
            }
        }
        //Here we are removing all the fragment that are shown here
        if (getFragmentManager()!!.fragments != null && getFragmentManager()!!.fragments.size > 0) {
            for (i in getFragmentManager()!!.fragments.indices) {
                val mFragment = getFragmentManager()!!.fragments[i]
                if (mFragment != null) {
                    // commit() is asynchronous, so the fragment list indexed in this loop does not
                    // shrink while it runs.
                    getFragmentManager()!!.beginTransaction().remove(mFragment).commit()
                }
            }
        }
    }
    lateinit var cameraSource_scan_adress_port: CameraSource
    var is_scanner_adress_port_enabled = false
    private lateinit var mp_tap_phone_keyboard: MediaPlayer

    @SuppressLint("ClickableViewAccessibility")
    fun camera_scan_adresse_port_api(
        surfaceView_adress_port:SurfaceView,
        editText_adress:EditText,
        editText_port:EditText
    )
    {

        // Nothing is set up on devices without any camera.
        if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            val textRecognizer: TextRecognizer = TextRecognizer.Builder(context!!).build()
            // When the recognizer is not operational, no camera source is built and the surface
            // callback is never registered. The lateinit camera source stays unset.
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
                                // The camera is not started after the request. It starts only when
                                // the surface is created again with the permission granted.
                                ActivityCompat.requestPermissions(
                                    requireActivity(), arrayOf(Manifest.permission.CAMERA),1001)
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
                        // Releases the camera whenever the preview surface goes away.
                        cameraSource_scan_adress_port.stop()
                    }
                })
                textRecognizer.setProcessor(object : Detector.Processor<TextBlock?> {
                    override fun release() {}
                    override fun receiveDetections(detections: Detector.Detections<TextBlock?>) {
                        val items = detections.detectedItems
                        // Detections arrive off the main thread, so the fields are updated through
                        // a post to the view.
                        editText_adress.post {
                            if (items.size() != 0) {
                                if (is_scanner_adress_port_enabled) {
                                    getTextFromImage_adress_port(items,editText_adress,editText_port)
                                }
                                // Detections are cleared even while scanning is disabled, so a
                                // batch is never kept for later.
                                items.clear()
                            }
                        }
                    }
                })
            }
        }

    }
    private fun getTextFromImage_adress_port(items: SparseArray<TextBlock?>, editText_adress: EditText, editText_port: EditText) {
        val sb = StringBuilder()
        for (i in 0 until items.size()) {
            val item = items.valueAt(i)
            sb.append(item!!.value)
            sb.append("\n")
        }
        // Blocks were joined with "\n", and the split uses the platform line separator, which is
        // "\n" on Android. Trailing empty strings are dropped.
        val split =  sb.toString().split( System.getProperty("line.separator")!!.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in split.indices) {
            val word = split[i]
            // the last recognized line is skipped
            if (i + 1 < split.size) {
                if (count_character_occurence(word,'.') == 3) {
                    if (word.contains("/")) {
                        editText_adress.setText("" + word.replace("/", ""))
                    }else {
                        editText_adress.setText("" + word)
                    }
                    // Disabling only affects later detection batches. The loop goes on, so one
                    // frame can fill both the address and the port.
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
                // The marker is removed and everything else is kept. "P°8080" becomes "8080",
                // while "P° 8080" keeps its leading space.
                if (word.contains("P°")||word.contains("p°")) {
                    if(word.contains("P°"))
                    {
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
    }

    private lateinit var fragmentManager: FragmentManager
    private lateinit var fragmentTransaction: FragmentTransaction
    fun clickfragment_navigation_drawer(fragment: Fragment?, tag: String?) {
            fragmentManager = requireActivity().supportFragmentManager
            fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(
                R.anim.anim_slide_in_left,
                R.anim.anim_slide_out_left,
                R.anim.anim_slide_in_right,
                R.anim.anim_slide_out_right
            )
            // Not added to the back stack, so Back does not return to the replaced fragment. A
            // null fragment throws here.
            fragmentTransaction.replace(R.id.fragment_container, fragment!!, tag)
            fragmentTransaction.commit()
    }
    private lateinit var databaseHelper_operations: DatabaseHelper_operations


    /**
     * Same concatenation as the other getters: "" when no operation matches.
     */
    fun get_num_opr_by_code_crt_and_type_crt(codecrt: String?, typecrt: String?): String {
        val res = databaseHelper_operations.get_num_opr_by_code_crt_and_type_crt(
            codecrt,
            typecrt
        )
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    fun get_date_scan_by_code_crt_and_type_crt(codecrt: String?, typecrt: String?): String {
        val res = databaseHelper_operations.get_date_scan_by_code_crt_and_type_crt(
            codecrt,
            typecrt
        )
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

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

    fun get_pack_scan_auto_state(): String {
        val res = databaseHelper_user_activation.get_pack_scan_auto_state()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()

        return buffer.toString()
    }

    companion object{
        fun insertCharacterForEveryNDistance(
            distance: Int, to_insert: String,
            seed_char: Char
        ): String {
            val result_message = StringBuilder()
            // The seed is put before every index that is a multiple of distance, including 0. With
            // distance 4, "12345678" and '-' this gives "-1234-5678". An empty input gives "", and
            // a distance of 0 throws ArithmeticException.
            for (i in to_insert.toCharArray().indices) {
                if (i % distance == 0) {
                    result_message.append(seed_char).append(to_insert.toCharArray()[i])
                } else {
                    result_message.append(to_insert.toCharArray()[i])
                }
            }
            return result_message.toString()
        }
    }
}
