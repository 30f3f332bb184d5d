package com.dallaro.crtscandz.activities.arab

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations
import com.dallaro.crtscandz.other_classes.Global_variable
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import es.dmoral.toasty.Toasty
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.util.ArrayList

/**
 * Fragment that lists the scanned codes of the selected operation and card type, for sending or
 * saving as a text file.
 */
class Phone : Fragment() {

    lateinit var databaseHelper_operations: DatabaseHelper_operations
    // Plain field so it does not clash with Fragment.getContext()
    @JvmField
    var context: Context? = null
    lateinit var type_carte_from_spinner: String
    lateinit var operation_from_spinner: String

    lateinit var mp_succed: MediaPlayer

    var list_crt_content: String? = null
    /**
     * Request code passed to the document-creation intent.
     */
    var CREATE_FILE = 0

    lateinit var resget_all_code_crt_from_application: Cursor

    // Dialog that lists the scanned codes of an operation and offers to send, save or edit them
    public inner class Alertdialog_crt_file {

        @SuppressLint("ClickableViewAccessibility")
        fun showDialog(context: Context) {


            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Not cancelable, so only the close icon or one of the three buttons dismisses it.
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

            // Only rows matching both the selected operation id and card type are listed.
            resget_all_code_crt_from_application = databaseHelper_operations.get_code_crt_scanned_by_type_crt_and_num_operation(get_id_operation_from_spinner_operation(),type_carte_from_spinner)

            val buffer = StringBuffer()
            // Each row's first column becomes one line of the field, with no leading newline
            // before the first code.
            while (resget_all_code_crt_from_application!!.moveToNext()) {
                buffer.append(resget_all_code_crt_from_application!!.getString(0))
                if (edittext_list_crt.text.toString().isEmpty()) {
                    edittext_list_crt.setText("" + buffer.toString())
                } else {
                    edittext_list_crt.setText(edittext_list_crt.text.toString() + "\n" + buffer.toString())
                }
                // Reset so the next row is appended on its own.
                buffer.setLength(0)
            }
            resget_all_code_crt_from_application!!.close()


            // Snapshot of the list as loaded. The pre-Q file save writes this value, while sending
            // reads the field's current text.
            list_crt_content=edittext_list_crt.text.toString()

            //close dialog
            val imageclose = dialog.findViewById(R.id.btn_circle_close) as ImageView

            imageclose.setOnClickListener {
                dialog.dismiss()
            }
            // This listener replaces the one set just above.
            imageclose.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
            })
            btn_send_list_crt_server.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()


                    var number_crt_final=""+operation_from_spinner
                    // Drops everything up to the last space, then line 109 drops everything from
                    // "-->" onward. For example, "a b 40-->c" becomes "40-->c" and then "40".
                    // replace removes every copy of the prefix, not only the leading one.
                    number_crt_final=number_crt_final.replace(number_crt_final.substring(0,number_crt_final.lastIndexOf(" ")+1),"")
                    // The text must contain "-->" after its last space. Otherwise indexOf gives -1
                    // and substring throws.
                    number_crt_final=number_crt_final.replace(""+number_crt_final.substring(number_crt_final.indexOf("-->"),number_crt_final.length),"")

                    // Slashes are replaced below so the name cannot be split into path segments.
                    val prices="crt_"+type_carte_from_spinner+"_Id°"+get_id_operation_from_spinner_operation()+"_"+get_date_operation_from_spinner_operation()

                    // The message is the number, a space, the name, then the trimmed list on the
                    // following lines.
                    Alertdialog_scan_server().showDialog(this@Phone.context!!,""+number_crt_final+" "+prices.replace("/","-")+"\n"+edittext_list_crt.text.toString().trim())

                }
            })

            btn_download_file_crt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {

                    var number_crt_final=""+operation_from_spinner
                    number_crt_final=number_crt_final.replace(number_crt_final.substring(0,number_crt_final.lastIndexOf(" ")+1),"")
                    number_crt_final=number_crt_final.replace(""+number_crt_final.substring(number_crt_final.indexOf("-->"),number_crt_final.length),"")



                    // From Q on, the file is created through the system document picker, and its
                    // result comes back under request code CREATE_FILE.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        dialog.dismiss()
                        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        intent.type = "text/plain"

                        val prices="crt_"+type_carte_from_spinner+"_Id°"+get_id_operation_from_spinner_operation()+"_"+get_date_operation_from_spinner_operation()

                        intent.putExtra(Intent.EXTRA_TITLE, number_crt_final+" "+prices.replace("/","-")+".txt")
                        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, "")
                        startActivityForResult(intent, CREATE_FILE)
                    } else {



                        // Older versions write straight to public Documents, which needs
                        // WRITE_EXTERNAL_STORAGE. If it is denied nothing happens and the dialog
                        // stays open.
                        Permissions.check(getActivity(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, null, object : PermissionHandler() {
                            override fun onGranted() {
                                try {

                                    dialog.dismiss()

                                    val documentsFolder = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DOCUMENTS)
                                    val myDir = File(documentsFolder.toString())

                                    // The folder may already exist, and the result is not checked.
                                    myDir.mkdirs()

                                    val prices="crt_"+type_carte_from_spinner+"_Id°"+get_id_operation_from_spinner_operation()+"_"+get_date_operation_from_spinner_operation()

                                    // create file where downloading text
                                    val name_file = ""+number_crt_final + " "+prices.replace("/","-")+".txt"
                                    val file = File(myDir, name_file)
                                    val fos = FileWriter(file.absoluteFile)
                                    val bos = BufferedWriter(fos)
                                    bos.write(list_crt_content)
                                    bos.close()


                                    try {
                                        // A stopped MediaPlayer cannot start again without being
                                        // prepared, so a playing one is released and recreated
                                        // before start.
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

                                    alertdialog_response(Global_variable.store_name, "تم تحميل الملف بنجاح\n\n$path_name_file_code_crt", R.drawable.logo_app)

                                } catch (ex: java.lang.Exception) {
                                    ex.printStackTrace()
                                    // Any failure while writing shows this toast. The dialog has
                                    // already been dismissed.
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

                    Alertdialog_edit_crt_file().showDialog(this@Phone.context!!)
                }
            })
            // A transparent window background leaves only the layout's own background visible. Any
            // failure here is ignored and the dialog still shows.
            try {
                dialog.getWindow()!!
                        .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {
            }
            dialog.show()
        }
    }
}
