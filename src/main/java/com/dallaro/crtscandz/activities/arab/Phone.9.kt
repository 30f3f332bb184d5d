package com.dallaro.crtscandz.activities.arab

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.util.Log
import android.view.SurfaceView
import android.view.Window
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import es.dmoral.toasty.Toasty
import java.io.IOException
import java.io.PrintWriter
import java.net.Socket
import java.util.Timer
import java.util.TimerTask

class Phone : Fragment () {

    private lateinit var client: Socket
    private lateinit var printwriter: PrintWriter
    // Plain field so it does not clash with Fragment.getContext()
    @JvmField var context: Context? = null
    lateinit var mp_succed: MediaPlayer


    lateinit var databaseHelper_operations : DatabaseHelper_operations
    lateinit var databaseHelper_user_info : DatabaseHelper_user_work

    lateinit var type_carte_from_spinner: String

    lateinit var change_type_cartee_from_spinner: String

    lateinit var List_change_type_carte : MutableList<String>

    lateinit var sp_change_type_carte :SmartMaterialSpinner<String>

    lateinit var sp_type_carte_get_crt :SmartMaterialSpinner<String>

    /**
     * Set to true each time the scan button in either dialog is pressed, just before the camera
     * scan is set up again.
     */
    var is_scanner_adress_port_enabled : Boolean = false

    /**
     * Dialog that moves an existing operation from one card type to another.
     */
    inner class Alertdialog_edit_type_crt {

        fun showDialog (context: Context, old_type_crt :String, type_carte_nbr:Int,num_operation:String) {
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_change_type_crt)
            val custom_icon_video_one = dialog.findViewById(R.id.btn_circle_close) as ImageView
            val btn_change_type_crt = dialog.findViewById(R.id.btn_change_type_crt) as CardView

            sp_change_type_carte = dialog.findViewById(R.id.sp_type_carte_get_crt) as SmartMaterialSpinner<String>

            List_change_type_carte= mutableListOf<String>()

            // The choices depend on type_carte_nbr: 16, 15 and 14 each have their own list. Any
            // other value leaves the spinner empty.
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


            // Preselects the entry equal to old_type_crt. If none matches, the selection stays at
            // the first entry.
            for (i in 0 until sp_change_type_carte.adapter.count ) {
                if (old_type_crt.equals(sp_change_type_carte.getItemAtPosition(i))){
                    sp_change_type_carte.setSelection(i)
                    break
                }
            }

            sp_change_type_carte.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(arg0: AdapterView <*>, arg1: android.view.View, position: Int, id: Long) {
                    // The confirm button reads the value this listener stores, so a selection
                    // event must have fired before it is pressed.
                    change_type_cartee_from_spinner = List_change_type_carte[position]
                }

                override fun onNothingSelected(arg0: AdapterView <*>) {
                }
            }

            custom_icon_video_one.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {

                    dialog.dismiss()
                }
            })

            btn_change_type_crt.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View) {
                    dialog.dismiss()
                    try {
                        // A player still playing is stopped, released and recreated, because a
                        // stopped MediaPlayer cannot start again without being prepared. The sound
                        // then replays from the start on each press.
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


                    // A new operation number for the target type starts at 1 when that type has no
                    // records. Otherwise it is the current max plus one, so max 3 gives 4.
                    if (Integer.parseInt(get_count_record_operations_by_type_crt(change_type_cartee_from_spinner))<1){
                        databaseHelper_operations.insertData_operation_info_tablename(change_type_cartee_from_spinner,1, get_current_date())
                    }else{
                        databaseHelper_operations.insertData_operation_info_tablename(change_type_cartee_from_spinner,get_max_num_operations_by_type_crt(change_type_cartee_from_spinner)+1, get_current_date())
                    }

                    // Moves operation num_operation from old_type_crt to the new type, under the
                    // number just inserted above. It must run after that insert so the max lookup
                    // returns it.
                    databaseHelper_operations.updateData_type_crt(num_operation,get_max_num_operations_by_type_crt(change_type_cartee_from_spinner).toString()+"",old_type_crt,change_type_cartee_from_spinner, get_current_date(), get_current_time())

                    Toasty.success(this@Phone.context!!, "تم التعديل بنجاح",Toast.LENGTH_LONG, true)
                            .show()

                    // A fresh Phone fragment is shown so the screen reloads with the changed type.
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
     * Dialog that sends crt_list as plain text to a computer at the entered address and port.
     */
    inner class Alertdialog_scan_server {

        fun showDialog (context: Context,crt_list:String) {
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_scan_server)
            val custom_icon_video_one = dialog.findViewById(R.id.btn_circle_close) as ImageView

            val custom_icon_youtube = dialog.findViewById(R.id.youtube) as ImageView

            val edittext_adress_ip = dialog.findViewById(R.id.edittext_adress_ip) as EditText

            val edittext_port = dialog.findViewById(R.id.edittext_port) as EditText

            val btn_scan_server = dialog.findViewById(R.id.btn_scan_server) as CardView

            val btn_scan_adresse_port = dialog.findViewById(R.id.btn_scan_adress_port) as CardView

            val surfaceView_adress_port_var = dialog.findViewById<SurfaceView>(R.id.surfaceView_adress_port)

            camera_scan_adresse_port_api(surfaceView_adress_port_var,edittext_adress_ip,edittext_port)

            dialog.findViewById<TextView>(R.id.tv_type_send).setText("إرسال الملف نحو الكمبيوتر 🖥")


            // Stored server details are prefilled only when they were saved today. A stored port
            // of "/" counts as no stored value, and in every other case both fields start empty.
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

            custom_icon_video_one.setOnClickListener(object : android.view.View.OnClickListener {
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

                    // Both address and port must be non-blank after trimming before any connection
                    // is tried.
                    if (!edittext_adress_ip.text.toString().trim().isEmpty() && !edittext_port.text.toString().trim().isEmpty() ) {

                        if (isWificonnected()){
                            val adress_ip_nbr_tmp : String = edittext_adress_ip.text.toString().trim()
                            val port_tmp : String = edittext_port.text.toString().trim()

                            var port_temp:String=port_tmp
                            var adress_ip_nbr_temp:String=adress_ip_nbr_tmp

                            // Spaces anywhere in the fields are removed, not only at the ends. So
                            // " 80 80" becomes port 8080, and the port must be all digits after
                            // that.
                            if (port_tmp.contains(" ")) {

                                port_temp=port_tmp.replace(" ","")
                            }

                            if (adress_ip_nbr_tmp.contains(" ")) {

                                adress_ip_nbr_temp=adress_ip_nbr_tmp.replace(" ","")
                            }

                            val port : Int=Integer.parseInt(port_temp)
                            val adress_ip_nbr : String =adress_ip_nbr_temp
                            val crt = ClientThread(crt_list,adress_ip_nbr,port)
                            // The socket work runs off the main thread, because Android rejects
                            // network calls on the UI thread.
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
     * Opens one TCP connection, writes the whole message, then closes it. send_state records
     * whether that succeeded, so the result can be reported afterwards.
     */
    inner class ClientThread(private val message:String , private  val ipadresse:String , private val port_val:Int) : Runnable {

        override fun run() {

            var send_state=false
            try {
                client = Socket(ipadresse.replace("/",""), port_val)
                // PrintWriter auto-flush only applies to println, printf and format, so this write
                // needs the explicit flush before the socket is closed.
                printwriter =  PrintWriter(client.getOutputStream(), true)
                printwriter.write(message)

                printwriter.flush()
                printwriter.close()
                Log.d("socket result", message+"_"+ipadresse+"_"+port_val)
                client.close()
                send_state=true
                // Server details are stored with today's date only after a successful send, so the
                // next prefill shows the last server that worked.
                databaseHelper_user_info.updateData_info_server(ipadresse,port_val.toString(), get_current_date())

            }
            catch (e: IOException) {
                send_state=false
                e.printStackTrace()
                Log.d("socket result", "no result__"+ e.message +"_" + e.cause + e.localizedMessage +"_"+e.stackTrace)
            }


            // Toasts have to be shown on the UI thread, while this runs on the worker thread
            // started for the send.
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
     * Dialog that sends one image per scanned code of the selected type and operation to a
     * computer.
     */
    inner class Alertdialog_scan_server_send_file {

        fun showDialog (context: Context) {
            val dialog = Dialog(context)

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_scan_server)

            dialog.findViewById<TextView>(R.id.tv_type_send).setText("إرسال الصور نحو الكمبيوتر 🖥")

            val custom_icon_video_one = dialog.findViewById(R.id.btn_circle_close) as ImageView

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

            // Unlike the text dialog, this one never prefills stored server details.
            edittext_adress_ip.setText("")
            edittext_port.setText("")



            custom_icon_video_one.setOnClickListener(object : android.view.View.OnClickListener {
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


                            val count_crt = get_count_scanned_crt_by_type_crt_and_id_operation(type_carte_from_spinner, get_id_operation_from_spinner_operation())
                            val please_wait_progress_dialog = Dialog(this@Phone.context!!)
                            please_wait_progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                            please_wait_progress_dialog.setCancelable(false)
                            please_wait_progress_dialog.setContentView(R.layout.layout_progress_dialog_please_wait)
                            // The wait dialog is shown only when more than 5 codes are queued.
                            // Smaller batches finish within a few timer ticks.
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
                            // Sends one scanned code per tick, every 1000 ms starting at once. N
                            // codes therefore take about N seconds, and the cursor is closed on
                            // the first tick that finds no row left.
                            Timer().scheduleAtFixedRate(object : TimerTask() {
                                override fun run() {

                                    if (resget_all_code_crt_file.moveToNext()) {
                                        bufferget_all_code_crt_from_application.append(resget_all_code_crt_file.getString(0))
                                        if (bufferget_all_code_crt_from_application.length > 0) {
                                            ImageSender().apply {
                                                setip_adresse(adress_ip_nbr)
                                                setport(""+port)
                                                // The file name is "<count>#<type with
                                                // underscores>_<code>.jpg". For example, count 12,
                                                // type "Mobilis 100" and code 1234 give
                                                // "12#Mobilis_100_1234.jpg".
                                                setcrt_file_name("${count_crt}#" + "${type_carte_from_spinner.replace(" ", "_")}_${bufferget_all_code_crt_from_application}.jpg")
                                                execute()
                                            }
                                        }
                                        // Cleared after each tick so every file name holds exactly
                                        // one code.
                                        bufferget_all_code_crt_from_application.setLength(0)
                                    } else {
                                        resget_all_code_crt_file.close()
                                    }
                                }
                            }, 0, 1000)//put here time 1000 milliseconds=1 second


                            if (Integer.parseInt(count_crt)>5) {
                                // The wait dialog stays up for one second per code, matching the
                                // one-per-second send rate. For example, 8 codes give 8000 ms.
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

}
