package com.dallaro.crtscandz.activities.arab

import android.app.Activity
import android.app.Dialog
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.text.Html
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import com.dallaro.crtscandz.other_classes.Global_variable
import es.dmoral.toasty.Toasty
import java.io.File
import java.io.OutputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class Phone : Fragment() {

    private lateinit var context: Context
    private var CREATE_FILE: Int = 0
    private lateinit var operation_from_spinner: String
    private lateinit var list_crt_content: String
    private lateinit var type_carte_from_spinner: String
    private lateinit var imageView_type_crt: ImageView
    private lateinit var imageView_type_crt_clicked: ImageView
    private lateinit var tv_type_crt: TextView
    private lateinit var databaseHelper_operations: DatabaseHelper_operations
    private lateinit var tableLayoutcontent_liste_operations: TableLayout
    private lateinit var rootNode: FirebaseDatabase
    private lateinit var reference: DatabaseReference
    private lateinit var databaseHelper_user_activation: DatabaseHelper_user_activation
    private lateinit var mp_error: MediaPlayer
    private lateinit var mp_succed: MediaPlayer

    fun get_max_num_operations_by_type_crt(type_crt: String): Int {
        var num_last_operation = ""
        val res = databaseHelper_operations.get_max_num_operations_by_type_crt(type_crt)
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getInt(0))
        }
        res.close()
        num_last_operation = buffer.toString()
        return num_last_operation.toInt()


    }

    fun get_all_operation_from_one_date(date: String, type_crt: String): String {
        var list_operations = ""
        val res = databaseHelper_operations.get_all_num_operation_from_one_date(date, type_crt)
        val buffer = StringBuffer()
        while (res.moveToNext()) {
            buffer.append(res.getString(0))
        }
        res.close()
        list_operations = buffer.toString()
        return list_operations


    }

    fun infotable_liste_operations(query: String) {

        try {
            tableLayoutcontent_liste_operations.removeAllViews()
        } catch (e: Exception) {
        }

        val db: SQLiteDatabase = databaseHelper_operations.getReadableDatabase()
        db.beginTransaction()
        try {
            val c: Cursor = db.rawQuery(query, null)
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // Get values from DB.
                    val type_crt = c.getString(3)
                    val num_operation = c.getString(2)
                    val number_code_crt = c.getString(4)
                    val number_ref: String = c.getString(5)
                    val rep = c.getString(6)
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

                    label_name_operation.setText(Html.fromHtml(text_html_num_Op_time_date))
                    tr_head.addView(label_name_operation)

                    //add row in table layout
                    tableLayoutcontent_liste_operations.addView(tr_head)

                    // to add devider between each row
                    val view: View = View(context)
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

    fun get_current_date(): String {
        val c: Calendar = Calendar.getInstance()

        val df = SimpleDateFormat("yyyy/MM/dd")
        val current_date: String = df.format(c.getTime())
        return current_date
    }

    fun get_current_time(): String {
        val df: DateFormat = SimpleDateFormat("HH:mm:ss")
        val c: Date = Date()
        return df.format(c)
    }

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

    fun call(num_phone: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.setFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_USER_ACTION
        )
        intent.setData(Uri.parse("tel://$num_phone"))
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // The result data contains a URI for the document or directory that
        // the user selected.
        if (requestCode == CREATE_FILE && resultCode == Activity.RESULT_OK) {
            // Perform operations on the document using its URI.
            val uri: Uri? = resultData!!.getData()
            try {
                val contentResolver: ContentResolver = context.getContentResolver()
                val stream: OutputStream? = contentResolver.openOutputStream(uri!!)
                if (stream != null) {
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

    fun get_date_operation_from_spinner_operation(): String = operation_from_spinner.substring(
        operation_from_spinner.indexOf("(") + 1,
        operation_from_spinner.lastIndexOf(")")
    )

    private fun shareImageandText(uri: File) {
        val intent = Intent(Intent.ACTION_SEND)

        // putting uri of image to be shared
        intent.putExtra(
            Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(context, "com.dallaro.crtscandz", uri)
        )

        // setting type to image
        intent.setType("image/jpg")

        // calling startactivity() to share
        startActivity(Intent.createChooser(intent, "Share Via"))
    }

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
        reference = rootNode.getReference("crtscandz").child("server_date")
        val checkuser_exist: Query =
            reference.orderByChild("infos").equalTo("crtscandz")
        checkuser_exist.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    var key = ""
                    for (dataSnapshot: DataSnapshot in snapshot.getChildren()) {
                        Log.d("User key", dataSnapshot.getKey())
                        Log.d("User ref", dataSnapshot.getRef().toString())
                        Log.d("User val", dataSnapshot.getValue().toString())
                        key = dataSnapshot.getKey()!!
                    }
                    val server_date: String? =
                        snapshot.child(key).child("date").getValue(String::class.java)
                    val server_year: String? =
                        snapshot.child(key).child("year").getValue(String::class.java)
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
                                                    reference.child(key).child(
                                                        "date_fin_abonn"
                                                    ).setValue(
                                                        add_days(
                                                            get_current_date(),
                                                            365
                                                        )
                                                    )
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
                                                    getActivity()
                                                )
                                                alertdialog_response(
                                                    Global_variable.store_name,
                                                    "رقم التفعيل فقد صلاحيته",
                                                    R.drawable.error
                                                )
                                            }
                                        }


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
                                            Alertdialog_cle_activation().showDialog(getActivity())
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
                                        Alertdialog_cle_activation().showDialog(getActivity())
                                        alertdialog_response(
                                            Global_variable.store_name,
                                            "رقم تفعيل خاطئ",
                                            R.drawable.error
                                        )
                                    }
                                }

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

                            Alertdialog_cle_activation().showDialog(getActivity())
                            alertdialog_response(
                                Global_variable.store_name,
                                "لا يمكنك تفعيل التطبيق قم بالاتصال بالمطور",
                                R.drawable.error
                            )
                        }
                    } else {
                        //hide please_wait_progress_dialog
                        try {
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
                        Alertdialog_cle_activation().showDialog(getActivity())
                        alertdialog_response(
                            Global_variable.store_name,
                            "لا يمكنك تفعيل التطبيق قم بالاتصال بالمطور",
                            R.drawable.error
                        )
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
                //hide please_wait_progress_dialog
                try {
                    please_wait_progress_dialog.dismiss()
                } catch (e: Exception) {
                }
            }
        })
    }

    companion object {
        @JvmStatic
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()

        }

    }
}
