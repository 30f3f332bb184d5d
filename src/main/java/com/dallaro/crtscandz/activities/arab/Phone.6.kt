package com.dallaro.crtscandz.activities.arab

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Window
import androidx.fragment.app.Fragment
import com.google.firebase.FirebaseApp
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import com.dallaro.crtscandz.other_classes.Global_variable
import com.dallaro.crtscandz.other_classes.Scanned_crt
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class Phone : Fragment() {

    var id_client_detail_in_firebase: String? = null
    lateinit var databaseHelper_user_info: DatabaseHelper_user_work
    lateinit var databaseHelper_user_activation: DatabaseHelper_user_activation
    lateinit var rootNode: FirebaseDatabase
    lateinit var reference: DatabaseReference
    lateinit var mp_error: MediaPlayer
    lateinit var mp_succed: MediaPlayer
    var nbr_opr: Long = 0L
    lateinit var opr_array: Array<String?>
    @JvmField
    var context: Context? = null


    fun get_current_year(): String {
        val calendar = Calendar.getInstance()
        return (calendar[Calendar.YEAR]).toString()
    }

    fun get_date_fin(): String{
        val res = databaseHelper_user_activation.get_date_fin()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        return buffer.toString()
    }

    fun add_days(pattern_date:String, nbr_jours_add:Int): String {
        val sdf  = SimpleDateFormat("yyyy/MM/dd")
        val cal = Calendar.getInstance()
        try {
            cal.time = sdf.parse(pattern_date)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        cal.add(Calendar.DAY_OF_YEAR, nbr_jours_add)
        sdf.applyPattern("yyyy/MM/dd")
        return sdf.format(Date(cal.timeInMillis))
    }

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
                    val nbr_install = Integer.valueOf(java.lang.String.valueOf(snapshot.child(getKey!!).child("nbr_install").value))
                    val etat_db_firebase =
                        snapshot.child(getKey!!).child("etat_paiement").getValue<String>(String::class.java)
                    if (etat_db_firebase!!.equals("yes")){
                        if (nbr_install < 1){
                            try {
                                progress_dialog_please_wait.dismiss()
                            }catch (ex:Exception){
                            }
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


    fun isInternetAvailable(): Boolean {
        val connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connManager.activeNetworkInfo != null && connManager.activeNetworkInfo!!.isConnected
    }

    fun isWificonnected(): Boolean {
        val connManager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
        val ret: Boolean
        if (mWifi!!.isConnected) {
            ret = true
        } else {
            ret = false
        }

        return ret
    }

    fun get_cle_validation(): String {
        val res = databaseHelper_user_activation.get_cle_validation()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        return buffer.toString()
    }

    fun get_etat_validation(): String{
        val res = databaseHelper_user_activation.get_validation_state()
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        return buffer.toString()
    }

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

    fun api_clients_info(nbr_opr_api : String) {
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            FirebaseApp.initializeApp(context!!)
            rootNode = FirebaseDatabase.getInstance()
            reference = rootNode!!.getReference("crtscandz").child("info_test")

            reference.child(get_cle_validation()).addListenerForSingleValueEvent(
                object : ValueEventListener{

                    override fun onDataChange(snapshot: DataSnapshot) {
                        if (snapshot.exists()){
                            reference = rootNode!!.getReference("crtscandz").child("info_test").child(get_cle_validation())
                            reference.addListenerForSingleValueEvent(
                                object : ValueEventListener{

                                    override fun onDataChange(snapshot: DataSnapshot) {
                                        id_client_detail_in_firebase = ""
                                        nbr_opr = 0L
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


}
