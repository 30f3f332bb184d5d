package com.dallaro.crtscandz.activities.arab

import android.app.Dialog
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Environment
import android.view.View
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
import com.dallaro.crtscandz.other_classes.Global_variable
import com.makeramen.roundedimageview.RoundedImageView
import es.dmoral.toasty.Toasty
import java.io.File

class Phone : Fragment() {

    lateinit var date_opr_edit_file: String
    var etat_edit_crt_scan_file: Boolean = false
    var is_scanner_enabled: Boolean = false
    lateinit var mp_error: MediaPlayer
    lateinit var num_opr_edit_file: String
    lateinit var operation_from_spinner: String
    lateinit var sp_type_carte_get_crt: SmartMaterialSpinner<String>
    lateinit var textView_nbr_carte_added: TextView
    lateinit var textView_nbr_carte_deleted: TextView
    lateinit var type_carte_List_get_crt: MutableList<String>
    lateinit var type_carte_from_spinner: String
    lateinit var type_carte_from_spinner_get_crt: String

    // Kept as a plain field so it does not clash with Fragment.getContext()
    @JvmField
    var context: Context? = null

    /**
     * Dialog that finds a stored card photo by card type and code, shows it with its operation id
     * and scan date, and can share it.
     */
    inner class Alertdialog_get_crt_img() {
        fun showDialog(c: Context) {
            var dialog = Dialog(c)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Back press and outside touches do not close this dialog; only btn_exit dismisses it.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_get_img_crt)
            val btn_exit = dialog.findViewById<ImageView>(R.id.btn_circle_close)
            val edittext_code_card_get_card = dialog.findViewById<EditText>(R.id.edittext_code_card_get_card)
            val imageView_crt_get_crt = dialog.findViewById<RoundedImageView>(R.id.imageView_crt)
            val btn_get_code_crt = dialog.findViewById<CardView>(R.id.btn_get_code_crt)
            val btn_share_photo = dialog.findViewById<CardView>(R.id.btn_share_photo)
            val textview_crt_info = dialog.findViewById<TextView>(R.id.textview_crt_info)

            sp_type_carte_get_crt = dialog.findViewById<SmartMaterialSpinner<String>>(R.id.sp_type_carte_get_crt)
            // The list is rebuilt on every showDialog, and the click handlers index into it by
            // spinner position, so the order here is the order shown.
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

            sp_type_carte_get_crt.setItem(type_carte_List_get_crt)
            sp_type_carte_get_crt.setSelection(0)

            // The listener is attached after setSelection(0), and the click handlers read
            // type_carte_from_spinner_get_crt, which is a lateinit field assigned only here.
            sp_type_carte_get_crt.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(p0: AdapterView<*>?) {

                }

                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    type_carte_from_spinner_get_crt = type_carte_List_get_crt[position]
                }

            })
            btn_get_code_crt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // get_etat_validation is checked separately for each state. "yes_final" and
                    // "yes_abonn" look up the card at once, "test" needs internet first, and "no"
                    // opens the activation dialog.
                    if (get_etat_validation() == "yes_final" || get_etat_validation() == "yes_abonn") {

                        if (!edittext_code_card_get_card.text.toString().trim().replace(" ", "").isEmpty()) {
                            // Spaces in the type become underscores and spaces in the code are
                            // dropped. For example, "Mobilis 500 1 ligne" with code "12 34" gives
                            // "Mobilis_500_1_ligne_1234.jpg" in the public Pictures directory.
                            var fileName = "" + type_carte_from_spinner_get_crt.replace(" ", "_") + "_" + edittext_code_card_get_card.text.toString().trim().replace(" ", "") + ".jpg"
                            if (check_file_if_existe("/" + fileName)) {
                                val imagePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + fileName)
                                // decodeFile returns null when the file cannot be decoded, and the
                                // image view then shows nothing.
                                val bitmap = BitmapFactory.decodeFile(imagePath.toString())
                                try {
                                    imageView_crt_get_crt.setImageBitmap(bitmap)
                                } catch (e: Exception) {

                                }
                                // Builds "Id°<number>(<date>)". Alertdialog_edit_crt_file parses
                                // operation text of this same form.
                                textview_crt_info.text = "Id°" + get_num_opr_by_code_crt_and_type_crt(edittext_code_card_get_card.text.toString().trim().replace(" ", ""), type_carte_from_spinner_get_crt) + "(" + get_date_scan_by_code_crt_and_type_crt(edittext_code_card_get_card.text.toString().trim().replace(" ", ""), type_carte_from_spinner_get_crt) + ")"
                            } else {
                                textview_crt_info.text = ""
                                // The old bitmap is cleared before the logo placeholder is set, so
                                // a previous card's photo does not stay on screen.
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
                            // In test mode the key check runs on every click, before the lookup.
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

                                // A player that is still playing is stopped, released and
                                // recreated, so start() plays the sound again from the beginning.
                                // A released player cannot be started again.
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
                            // The path is built before the existence check, but it is only handed
                            // to shareImageandText when the file exists.
                            val imagePath = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + fileName)

                            if (check_file_if_existe("/" + fileName)) {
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
                // A transparent window background lets the layout's own shape show. A failure here
                // is ignored so the dialog still opens.
                dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {

            }

            dialog.show()
        }
    }
    /**
     * Dialog for one stored operation. It can rescan its cards, change its card type, or delete
     * its files.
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

            // The same emoji-wrapped title is passed to the delete dialog below.
            tv_type_crt_file.text = "\uD83C\uDF89\uD83D\uDCB3 " + type_carte_from_spinner + " \uD83D\uDCB3\uD83C\uDF89"
            tv_info_file.text = "" + operation_from_spinner
            // The operation text has the form "Id°<number>(<date>)"
            num_opr_edit_file = operation_from_spinner.substring(operation_from_spinner.indexOf("Id°") + 3, operation_from_spinner.indexOf("("))
            // The date is the text between the first "(" and the first ")".
            date_opr_edit_file = operation_from_spinner.substring(operation_from_spinner.indexOf("(") + 1, operation_from_spinner.indexOf(")"))

            btn_exit.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                }
            })

            btn_edit_crt_file.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                    // Rescanning an operation is only allowed when the scan type is "one_btn".
                    // Otherwise a message is shown and nothing changes.
                    if (get_type_scan() == "one_btn") {


                        // The edit flag is set before camera_scan_api runs, so scans in this
                        // session are treated as edits of the chosen operation.
                        etat_edit_crt_scan_file = true
                        is_scanner_enabled = false
                        camera_scan_api()
                        // The deleted counter starts at zero, and the added counter starts at the
                        // number of cards already stored for this operation.
                        textView_nbr_carte_deleted.text = "0"
                        // parseInt drops leading zeros, so "007" is passed as "7". A non-numeric
                        // id throws NumberFormatException.
                        textView_nbr_carte_added.text = "" + get_count_scanned_crt_by_type_crt_and_num_operation(type_carte_from_spinner, "" + Integer.parseInt(num_opr_edit_file))

                    } else {
                        alertdialog_response(Global_variable.store_name, "يجب عليك تحويل تقنية المسح الى المسح اليدوي لكي تتمكن من القيام بهذه العملية", R.drawable.logo_app)
                    }


                }
            })
            btn_edit_type_crt.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                    // Types that match none of the branches below, such as Ooredoo or Djezzy, keep
                    // this default of 14.
                    var max_crt = 14
                    // The Mobilis 200 check must come first, because those names also contain
                    // "Mobilis" and would otherwise get 15.
                    if (type_carte_from_spinner.contains("Mobilis 200 1 ligne") || type_carte_from_spinner.contains("Mobilis 200 2 lignes")) {
                        max_crt = 14
                    } else {
                        if (type_carte_from_spinner.contains("Mobilis")) {
                            max_crt = 15
                        } else if (type_carte_from_spinner.contains("Idoom")) {
                            max_crt = 16
                        }
                    }
                    // The chosen max_crt goes to the type-edit dialog together with the parsed
                    // operation number.
                    Alertdialog_edit_type_crt().showDialog(context!!, type_carte_from_spinner, max_crt, num_opr_edit_file)
                }
            })
            btn_delete_file.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.dismiss()
                    // The raw operation text is passed on rather than the parsed number and date.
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
     * Dialog with a video button, a call button that closes the dialog before dialing, and a
     * button that only closes.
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
}
