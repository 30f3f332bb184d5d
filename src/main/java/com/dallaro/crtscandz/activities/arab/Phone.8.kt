package com.dallaro.crtscandz.activities.arab

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import com.dallaro.crtscandz.other_classes.Global_variable
import es.dmoral.toasty.Toasty
import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class Phone : Fragment() {
    private lateinit var context: Context
    lateinit var mp_succed : MediaPlayer
    lateinit var mp_error : MediaPlayer
    lateinit var rootNode: FirebaseDatabase
    lateinit var reference: DatabaseReference
    lateinit var databaseHelper_user_activation : DatabaseHelper_user_activation
    private var counter:Int=0


    fun alertdialog_response(title:String,message:String,icon:Int){

        val alertDialog: android.app.AlertDialog.Builder =
            android.app.AlertDialog.Builder(context.applicationContext, R.style.AlertDialogCustom)
        alertDialog.setTitle(title)
        alertDialog!!.setMessage(message)
        alertDialog!!.setIcon(icon)
        alertDialog!!.setCancelable(false)
        alertDialog!!.setPositiveButton("????????????"
        ) { dialog, which ->

        }
        alertDialog!!.show()

    }





    // get current date
    fun get_current_date(): String {

        val sdf =  SimpleDateFormat("yyyy/MM/dd",Locale.ENGLISH)
        val currentDate = sdf.format(Date())


        return currentDate.toString()
    }

    //// get current year
    fun get_current_year(): String {

        val simpledateformat =  SimpleDateFormat("yyyy", Locale.ENGLISH)
        val date = Date()
        val currentyear = simpledateformat.format(date).toString()

        Log.d("Current Year",currentyear)

        return currentyear
    }

    //// add days
    fun add_days(date: String,days: Int): String {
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

                            if (f_final_nbr_install < 1) {


                                try {
                                    dialog.dismiss()
                                }catch ( e:Exception) {}



                                val nbr_install = f_final_nbr_install + 1
                                reference.child(key).child("nbr_install").setValue(nbr_install)

                                /////update validation_state to yes_final
                                val final_validation_state = "yes_final"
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
                                Alertdialog_cle_activation().showDialog(context)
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

                                                                        if (abonn_nbr_install < 1) {


                                                                            /// set of date in firebase server according to server in update

                                                                            if (abonn_date_debut_abonn!!.equals("/") || abonn_date_fin_abonn!!.equals("/")) {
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


                                                                            Alertdialog_cle_activation().showDialog(context)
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
                                                                        Alertdialog_cle_activation().showDialog(context)
                                                                        alertdialog_response(
                                                                            Global_variable.store_name,
                                                                            "رقم تفعيل خاطئ",
                                                                            R.drawable.error
                                                                        )

                                                                    }


                                                                }else{
                                                                    //////// error abonn cle not valid
                                                                    try {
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


                                                                    Alertdialog_cle_activation().showDialog(context)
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


                                                    Alertdialog_cle_activation().showDialog(context)
                                                    alertdialog_response(
                                                        Global_variable.store_name,
                                                        "لا يمكنك تفعيل التطبيق قم بالاتصال بالمطور",
                                                        R.drawable.error
                                                    )

                                                }

                                            } else {
                                                ///// error date not valid

                                                try {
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


                                                Alertdialog_cle_activation().showDialog(context)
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


                        Alertdialog_cle_activation().showDialog(context)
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



    inner class ImageSender : AsyncTask<Void, Void, Void?> {
        var ip_adresse :String? = null
        var port :String? = null
        var crt_file_name : String? = null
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
        override fun doInBackground(vararg p0: Void?): Void? {


            ///////// get name of file
            val name_of_file = crt_file_name!!.substring(
                crt_file_name!!.indexOf("#")+1,crt_file_name!!.length
            )
            var socket: Socket? = null
            try {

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
}
