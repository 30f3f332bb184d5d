package com.dallaro.crtscandz.activities.arab

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.Environment
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.SparseArray
import android.view.PixelCopy
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.text.TextBlock
import com.google.android.gms.vision.text.TextRecognizer
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations

import es.dmoral.toasty.Toasty
import java.io.File
import java.io.IOException
import java.util.ArrayList

class Phone : Fragment() {
    private lateinit var context: Context
    private lateinit var rootview: View
    private var is_scanner_enabled: Boolean = false
    private lateinit var type_carte_from_spinner: String
    private lateinit var operation_from_spinner: String
    private lateinit var cameraSource: CameraSource
    private lateinit var cameraView: SurfaceView
    private lateinit var sp_list_operation: SmartMaterialSpinner<String>
    private lateinit var operation_List: MutableList<String>
    private lateinit var resget_all_operations: Cursor
    private lateinit var layout_crt: NestedScrollView
    private lateinit var btn_scan_crt: CardView
    private lateinit var btn_add_crt: CardView
    private lateinit var tv_code_card: EditText
    private lateinit var tv_date_debut: TextView
    private lateinit var tv_date_fin: TextView
    private lateinit var textView_nbr_carte_added: TextView
    private lateinit var databaseHelper_operations: DatabaseHelper_operations
    private lateinit var relative_layout_camera_global: RelativeLayout
    private lateinit var mp_succed: MediaPlayer
    private lateinit var textview_header_operation_liste_operation: TextView
    private lateinit var tableLayoutcontent_liste_operations: TableLayout

    fun spinner_operation() {
        sp_list_operation = rootview.findViewById<SmartMaterialSpinner<String>>(R.id.sp_list_operation)
        operation_List = ArrayList()
        // Daybetween decides the mode. A negative value means the start date is after the end
        // date, zero means a single-day query on tv_date_debut, and a positive value means a query
        // over the range.
        if (Daybetween(tv_date_debut.text.toString(), tv_date_fin.text.toString())<0) {
            Toast.makeText(activity, "يجب أن يكون تاريخ البدئ قبل التاريخ النهائي", Toast.LENGTH_SHORT)
                    .show()
            // This placeholder keeps the list non-empty, so setSelection(0) below always has an
            // item and onItemSelected receives a real string.
            operation_List!!.add("لا توجد عمليات")
        } else {
            if (Daybetween(tv_date_debut.text.toString(), tv_date_fin.text.toString())==0L) {
                // The count helpers return column 0 of every row joined as a string. An empty
                // cursor gives "", and toInt then throws NumberFormatException, so the count query
                // must always return one row.
                if (get_count_record_operations_by_type_crt_and_one_date(type_carte_from_spinner!!)!!.toInt() < 1) {
                    sp_list_operation.setHint("لا توجد عمليات")
                    operation_List!!.add("لا توجد عمليات")

                } else {
                    // Operations are labelled by counting down from the total. With 3 operations
                    // the rows become "Opr N°3", "Opr N°2" and "Opr N°1" in cursor order, so the
                    // numbers match only if the row count equals this count.
                    var all_the_num_operations: Int =
                            get_count_record_operations_by_type_crt_and_one_date(type_carte_from_spinner!!)!!.toInt()
                    // The word after the count depends on the number. Counts below 2 and above 10
                    // use the singular "عملية", and 2 to 10 use the plural "عمليات", matching the
                    // Arabic rule for counted nouns from 3 to 10.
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
                    // The cursor is kept in a field but closed right after the loop, so it must
                    // not be read once this method returns.
                    resget_all_operations =
                            databaseHelper_operations!!.get_all_num_operation_from_one_date(
                                    type_carte_from_spinner!!, tv_date_debut.text.toString()
                            )
                    val buffer: StringBuffer = StringBuffer()
                    // Each row's first column is the operation id. The buffer is emptied at the
                    // end of every pass so each label and lookup sees only the current id.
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
            } else {
                // This is the same flow as the single-day branch, but the counts and ids come from
                // the tv_date_debut to tv_date_fin range.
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


        // The listener is attached after the items and selection are set. It still re-reads the
        // date fields on every pick, so a change to the dates without rebuilding the list is seen
        // at selection time.
        sp_list_operation.setItem(operation_List)
        sp_list_operation.setSelection(0)
        sp_list_operation.setOnItemSelectedListener(object :
                AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes operation_List, so this list must be the same one passed to
                // setItem.
                operation_from_spinner = operation_List!!.get(position)
                textview_header_operation_liste_operation.setText("🗒 قائمة البطاقات 🗒")
                // With an invalid range or no operations there is nothing to list, so the table is
                // only emptied. Any exception from removeAllViews is swallowed.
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
                        // The query selects the cards of the operation shown in the spinner entry
                        // for the current card type, newest ID first.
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
     * This records the current code under the highest num_operation for the card type, which is
     * treated as the open operation. It then refreshes the counter, plays a sound and captures the
     * camera frame.
     */
    private fun takePhoto() {
        databaseHelper_operations!!.insertData_crt_scanned_tablename(
                type_carte_from_spinner,
                get_max_num_operations_by_type_crt(type_carte_from_spinner!!),
                "/",
                tv_code_card.text.toString().replace(" ", ""),
                "/",
                get_current_date(),
                get_current_time()
        )
        // The counter shows how many cards the open operation now holds. It is read after the
        // insert so the new card is included.
        textView_nbr_carte_added.setText(
                get_count_scanned_crt_by_type_crt_and_num_operation(
                        type_carte_from_spinner!!, get_max_num_operations_by_type_crt(type_carte_from_spinner!!).toString()
                )
                        .toString()
        )
        try {
            // A stopped MediaPlayer cannot start again without prepare. When it is still playing,
            // it is released and replaced with a freshly created, already prepared instance before
            // start.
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
        // In "one_btn" mode the add button is hidden again after each save, so the next card must
        // be scanned first.
        if (get_type_scan()!!.equals("one_btn")) {
            btn_scan_crt.setVisibility(View.VISIBLE)
            btn_add_crt.setVisibility(View.GONE)

        }
        // The file name is built from the card type with spaces turned into underscores and the
        // code without spaces. For example, type "Carte A" with code "12 34" gives
        // "Carte_A_1234.jpg".
        val file_name: String =
                type_carte_from_spinner!!.replace(" ", "_") + "_" + tv_code_card.text.toString()
                        .replace(" ", "") + ".jpg"
        // The frame is saved only once per type and code. A file with the same name already in the
        // public Pictures directory skips the capture.
        if (!check_file_if_existe("/$file_name")) {
            // The bitmap matches the SurfaceView size. The view must be laid out, because a zero
            // width or height makes createBitmap throw.
            val bmp: Bitmap = Bitmap.createBitmap(cameraView.width, cameraView.height, Bitmap.Config.ARGB_8888)
            // PixelCopy delivers its result on the Handler it is given. A dedicated thread keeps
            // that work off the UI thread and is quit after the callback, whether or not the copy
            // succeeded.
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
     * photo is appended directly to the Pictures path, so it must begin with "/".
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
     * This switches the screen from the card form to the camera preview and clears any previous
     * code before recognition starts.
     */
    fun camera_scan_api() {

        layout_crt.setVisibility(View.GONE)
        cameraView.setVisibility(View.VISIBLE)
        relative_layout_camera_global.setVisibility(View.VISIBLE)
        tv_code_card.setText("")


        //Create the TextRecognizer
        if (context.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
        ) {
            val textRecognizer = TextRecognizer.Builder(context).build()
            // isOperational stays false until the Mobile Vision text dependencies are available on
            // the device. In that case no camera source is built and nothing is scanned.
            if (!textRecognizer.isOperational) {
                Log.w("MainActivity", "Detector Dependencies are not yet Available!")
            } else {
                //Init camera source with auto focus
                cameraSource = CameraSource.Builder(context, textRecognizer)
                        .setFacing(CameraSource.CAMERA_FACING_BACK)
                        .setRequestedFps(45.0f)
                        .setAutoFocusEnabled(true)
                        .build()
                // The camera can only start once the surface exists, so starting is deferred to
                // surfaceCreated.
                cameraView.holder.addCallback(object :
                        SurfaceHolder.Callback {
                    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                        try {
                            if (ActivityCompat.checkSelfPermission(
                                            context,
                                            Manifest.permission.CAMERA
                                    ) !=
                                    PackageManager.PERMISSION_GRANTED
                            ) {
                                // Without the camera permission this only requests it and returns.
                                // The camera is not started here after the user grants it; it
                                // starts on a later surfaceCreated.
                                ActivityCompat.requestPermissions(
                                        requireActivity(), arrayOf(Manifest.permission.CAMERA), 1001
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

                    // The camera is stopped with the surface so it does not keep drawing into a
                    // destroyed holder.
                    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                        cameraSource.stop()
                    }
                })
                textRecognizer.setProcessor(object : Detector.Processor<TextBlock> {
                    override fun release() {}
                    // Detections arrive on the detector's thread. Posting to tv_code_card moves
                    // the view updates onto the UI thread.
                    override fun receiveDetections(detections: Detector.Detections<TextBlock>) {
                        val items: SparseArray<TextBlock> = detections.getDetectedItems()
                        tv_code_card.post(Runnable {
                            if (items.size() != 0) {
                                // Text is taken only while is_scanner_enabled is set. Detections
                                // outside that window are dropped.
                                if (is_scanner_enabled) {
                                    getTextFromImage(items)
                                }
                                items.clear()
                            }
                        })
                    }

                })
            }
        }
    }


    /**
     * Each helper below returns column 0 of every row joined as one string. For single-value count
     * queries that is the count itself, and an empty cursor gives "".
     */
    fun get_count_crt_by_type_crt(type_crt: String): String? {
        val cursor: Cursor = databaseHelper_operations!!.get_count_record_crt_by_type_crt(type_crt)
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }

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


    fun get_count_scanned_crt_by_type_crt_and_code_crt(
            type_crt: String,
            code_crt: String
    ): String? {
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


    fun get_count_scanned_crt_by_type_crt_and_code_crt_and_num_operation(
            type_crt: String,
            code_crt: String,
            num_operation: String
    ): String? {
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

    fun get_count_scanned_crt_by_type_crt_and_num_operation(
            type_crt: String,
            num_operation: String
    ): String? {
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
     * This runs the same query as get_count_scanned_crt_by_type_crt_and_num_operation, so
     * id_operation is matched as a num_operation.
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
     * The date is read from tv_date_debut rather than passed in, so the view must be bound before
     * this is called.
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
     * Both bounds come from the date views at call time, not from parameters.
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

    fun get_count_record_operations_by_type_crt(type_crt: String): String? {
        val cursor: Cursor =
                databaseHelper_operations!!.get_count_record_operations_by_type_crt(type_crt)
        val buffer: StringBuffer = StringBuffer()
        while (cursor.moveToNext()) {
            buffer.append(cursor.getString(0))
        }
        cursor.close()
        return buffer.toString()
    }
}
