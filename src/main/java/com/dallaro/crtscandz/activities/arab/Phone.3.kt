package com.dallaro.crtscandz.activities.arab

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Vibrator
import android.provider.MediaStore
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.developer.kalert.KAlertDialog
import com.google.android.gms.vision.text.TextBlock
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Objects

class Phone : Fragment() {

    var is_scanner_enabled = false


    lateinit var btn_add_crt: CardView
    lateinit var btn_scan_crt: CardView
    lateinit var sp_type_carte: SmartMaterialSpinner<String>
    lateinit var type_carte_from_spinner: String
    lateinit var type_carte_List: MutableList<String>
    var position_type_carte_from_spinner = 0

    lateinit var rootview: View
    private lateinit var mCameraManager: CameraManager
    private lateinit var mCameraId: String
    lateinit var databaseHelper_user_info: DatabaseHelper_user_work
    lateinit var tv_code_card: EditText
    lateinit var mp_tap_phone_keyboard: MediaPlayer
    lateinit var tv_date_debut: TextView
    lateinit var tv_date_fin: TextView

    // A field, not a property, so it does not clash with Fragment.getContext()
    @JvmField
    var context: Context? = null


    fun switchFlashLight(status: Boolean) {
        try {
            // Only CameraAccessException is caught. Other exceptions from setTorchMode propagate
            // to the caller.
            mCameraManager.setTorchMode(mCameraId, status)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }


    /**
     * Concatenates the first column of every row, and returns an empty string when there are no
     * rows.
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


    private fun getTextFromImage(items: SparseArray<TextBlock>) {
        val builder = StringBuilder()
        for (i in 0 until items.size()) {
            val item: TextBlock = items.valueAt(i)
            builder.append(item.value)
            builder.append("\n")
        }
        // Blocks are joined with "\n" and split on the platform line separator, which is "\n" on
        // Android. Dropping trailing empty strings removes the entry left by the final "\n".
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
            // Branch order matters because matching is by substring. "Mobilis 200 2 lignes" must
            // be tested here first, since the later "2 lignes" branch excludes it. "Mobilis 200 1
            // ligne", "Mobilis 100", Ooredoo and Djezzy all fall through to the generic branch at
            // the end.
            if (type_carte_from_spinner.contains("Mobilis 200 2 lignes")) {
                // Guards the lines[i + 1] read below. A code whose first half is on the last line
                // is never matched.
                if (i + 1 < lines_length) {
                    if (isLeadingDigit(line)) {
                        val line1 = lines[i]
                        val line2 = lines[i + 1]
                        // The code spans two consecutive lines of exactly 7 digits each, giving 14
                        // digits. For example "1234 567" followed by "8901 234" gives
                        // "12345678901234".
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
                                // A stopped MediaPlayer cannot be started again without
                                // re-preparing. It is released and replaced by a fresh prepared
                                // one from create(), so a rapid rescan restarts the click sound.
                                // Any failure here is only logged and does not undo the accepted
                                // code.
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
                        // Exactly three spaces means the digits sit in four groups on one line. A
                        // line with the right digit count but other spacing is skipped.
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
                if (i + 1 < lines_length) {
                    if (isLeadingDigit(line)) {
                        val line1 = lines[i].replace(" ","")
                        val line2 = lines[i + 1].replace(" ","")

                        // Spaces are stripped first, then the first line must hold 8 digits and
                        // the next 7, giving a 15-digit code. Both lines are taken from lines[i]
                        // and lines[i + 1].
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

                if (isLeadingDigit(line)) {
                    // A line containing "/" is rejected even when its digit count matches.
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

    fun count_character_occurence(s: String, char: Char): Int {
        var count = 0
        for (i in 0 until s.length) {
            if (s[i] == char) count++
        }
        return count
    }


    /**
     * Only ASCII '0'..'9' count, and an empty line returns false.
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

    private fun scannerSoundAndVibration() {
        val v = requireActivity().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 250 ms.
        v.vibrate(250)

    }

    fun alertdialog_response(title: String, text: String, px: Int) {
        KAlertDialog(activity, KAlertDialog.CUSTOM_IMAGE_TYPE)


            .setTitleText(title)
            .setContentText(text)
            .setConfirmText("موافق")
            .setCustomImage(px)
            .confirmButtonColor(R.drawable.background_bleu_rounded_all_corner)
            .setConfirmClickListener(object : KAlertDialog.KAlertClickListener {
                override fun onClick(sDialog: KAlertDialog) {
                    sDialog.dismissWithAnimation()
                }
            })


            .show()
    }

    fun alertdialog_response_edit_file(title: String, text: String, px: Int) {
        KAlertDialog(activity, KAlertDialog.CUSTOM_IMAGE_TYPE)
            .setTitleText(title)
            .setContentText(text)
            .setConfirmText("موافق")
            .setCustomImage(px)
            .confirmButtonColor(R.drawable.background_bleu_rounded_all_corner)
            .setConfirmClickListener(object : KAlertDialog.KAlertClickListener {
                override fun onClick(sDialog: KAlertDialog) {
                    sDialog.dismiss()
                    // Recreating the activity after dismissal reloads every screen with the edited
                    // data.
                    requireActivity().recreate()
                }
            })

            .show()
    }


    fun saveMediaToStorage(bitmap: Bitmap) {


        // The name is built from the card type and code with spaces replaced or removed. "Idoom 4g
        // 500" with code "1234 5678" gives "Idoom_4g_500_12345678.jpg".
        val filename_image_type = "${type_carte_from_spinner.replace(" ", "_")}_"
        val filename_image =
            filename_image_type + "${tv_code_card.text.toString().replace(" ", "")}.jpg"
        var fos: OutputStream? = null


        // From Android Q the image goes through MediaStore into Pictures via RELATIVE_PATH. Older
        // versions write directly into the public Pictures directory.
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
                // If insert() returns null, fos stays null and nothing is written or cleared.
                if (imageUri != null) {
                    try {
                        fos = resolver.openOutputStream(imageUri)
                    } catch (e: FileNotFoundException) {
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
        fos?.let { stream ->
            try {
                // JPEG at quality 50, written to whichever stream was opened above.
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    50,
                    stream
                )


                // The field is cleared only when it holds more than 10 characters once spaces are
                // removed. runOnUiThread allows this method to be called off the main thread.
                activity!!.runOnUiThread(Runnable {
                    if (tv_code_card.text.toString().trim().replace(" ", "").length > 10) {
                        tv_code_card.setText("")
                    }
                })
            } finally {
                // Close failures are only logged, so a saved image is not reported as an error.
                try {
                    stream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }

    }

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
        // Positions come from the order of type_carte_List and are stored in the database.
        // Reordering or inserting entries changes which card type a saved position selects.
        sp_type_carte.setSelection(get_type_crt_spinner_position().toInt())
        sp_type_carte.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                type_carte_from_spinner = type_carte_List.get(position)
                // Each selection persists the new position and resets both date fields to the
                // current date.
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

    fun Daybetween(startDate: String?, endDate: String?): Long {
        val dates = SimpleDateFormat("yyyy/MM/dd")

        //Setting dates
        var date1: Date? = null
        var date2: Date? = null
        try {
            // On a parse failure the date stays null, and the !! below throws
            // NullPointerException. Input must match "yyyy/MM/dd".
            date1 = dates.parse(startDate)
            date2 = dates.parse(endDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //Comparing dates
        val differenceInTime = date2!!.time - date1!!.time

        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an Int. Division truncates toward
        // zero, so 36 hours gives 1, a 23-hour span gives 0, and an end before the start gives a
        // negative count.
        val dayDifference = differenceInTime / (1000 * 60 * 60 * 24)
        return dayDifference
    }


    companion object {
        private fun String.count_numbers_in_string(): Int {
            var count = 0
            for (i in this.indices) {
                // isDigit() also counts non-ASCII digits, while the "[^0-9]" replace keeps only
                // ASCII 0-9. A line can therefore pass the count check and still produce a shorter
                // code.
                if (this[i].isDigit()) {
                    count++
                }
            }
            return count
        }
    }



}
