package com.dallaro.crtscandz.activities.arab

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.dallaro.crtscandz.R
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations
import com.dallaro.crtscandz.other_classes.Global_variable
import es.dmoral.toasty.Toasty

class Phone : Fragment() {

    /**
     * This must match the card-type spinner's current position, because the delete dialog restores
     * the spinner to it.
     */
    var position_type_carte_from_spinner = 0
    lateinit var sp_type_carte: SmartMaterialSpinner<String>

    lateinit var tv_type_crt: TextView
    // Plain field so it does not clash with Fragment.getContext()
    @JvmField
    var context: Context? = null
    /**
     * Card type passed to both delete calls, so it must match the current spinner selection.
     */
    var type_carte_from_spinner = ""
    lateinit var databaseHelper_operations: DatabaseHelper_operations
    lateinit var mp_error: MediaPlayer
    lateinit var mp_succed: MediaPlayer


    /**
     * Confirmation dialog for deleting the selected operation and its scan rows. It runs the
     * delete only on yes.
     */
    inner class Alertdialog_delete_image {


        /**
         * type and info are display text only. The delete uses the fragment's spinner state, not
         * these arguments.
         */
        fun showDialog(context: Context, type: String, info: String) {


            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            // Not cancelable, so back or an outside tap never closes it. Only its buttons dismiss
            // it.
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_delete_file)
            val btn_yes = dialog.findViewById(R.id.btn_yes) as CardView
            val btn_no = dialog.findViewById(R.id.btn_no) as CardView
            val tv_type_crt = dialog.findViewById(R.id.tv_type_crt) as TextView
            val tv_operation_info = dialog.findViewById(R.id.tv_operation_info) as TextView


            tv_type_crt.text = "" + type
            tv_operation_info.text = "" + info

            btn_yes.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()
                    // DELETE
                    databaseHelper_operations.deleteData_operation_scan(
                        get_id_operation_from_spinner_operation(),
                        type_carte_from_spinner
                    )
                    databaseHelper_operations.deleteData_operation(
                        get_id_operation_from_spinner_operation(),
                        type_carte_from_spinner
                    )
                    // Re-selecting the same position does not fire the spinner's selection
                    // listener, so the selection is moved to another entry and back to force it to
                    // reload after the delete. This assumes the spinner holds at least two
                    // entries.
                    var position = position_type_carte_from_spinner

                    if (position == 0) {
                        sp_type_carte.setSelection(1)
                    } else {
                        sp_type_carte.setSelection(0)
                    }

                    sp_type_carte.setSelection(position)


                    try {
                        // A stopped MediaPlayer cannot start again until it is prepared, so a
                        // player that is still playing is released and recreated to replay the
                        // sound from the start. Any failure here is only logged, so the toast
                        // still shows.
                        if (mp_succed.isPlaying) {
                            mp_succed.stop()
                            mp_succed.release()
                            // This uses the plain context field rather than Fragment.getContext(),
                            // and it throws if that field is null.
                            mp_succed = MediaPlayer.create(this@Phone.context!!, R.raw.send_success)
                        }
                        mp_succed.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    Toasty.success(
                        this@Phone.context!!,
                        "تم حذف الملف بنجاح",
                        Toast.LENGTH_SHORT,
                        true
                    ).show()

                }
            })


            btn_no.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dialog.dismiss()
                }
            })

            try {
                // The transparent window background lets the layout's own card shape show without
                // the default dialog frame. A failure here is ignored and the dialog still opens.
                dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {

            }


            dialog.show()
        }

    }

    /**
     * Activation-key dialog. Which buttons show depends on get_etat_validation(), and each action
     * validates the typed key before calling its request.
     */
    inner class Alertdialog_cle_activation {


        fun showDialog(context: Context) {

            val dialog = Dialog(context)
            // Not cancelable, so only the close icon or a successful key action dismisses the
            // dialog.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(false)
            dialog.setContentView(R.layout.alertdialog_activation_key)


            val btn_change_device = dialog.findViewById(R.id.btn_change_device) as CardView
            val edittext_cle = dialog.findViewById(R.id.edittext_cle) as EditText
            val tv_result_key_act = dialog.findViewById(R.id.tv_result_key_act) as TextView
            val btn_test = dialog.findViewById(R.id.btn_test) as CardView
            val btn_activation_final = dialog.findViewById(R.id.btn_activation_final) as CardView
            val btn_activation_abonn = dialog.findViewById(R.id.btn_activation_abonn) as CardView

            val btn_activation = dialog.findViewById(R.id.btn_activation) as CardView
            val btn_circle_close = dialog.findViewById(R.id.btn_circle_close) as ImageView

            btn_circle_close.setOnClickListener(View.OnClickListener { view ->
                dialog.dismiss()
            })

            // A stored value of "/" means there is no key to prefill.
            if (!get_cle_validation().equals("/")) {

                edittext_cle.setText("" + get_cle_validation())
            }

            // These three buttons start hidden, and only the state checks below may show
            // btn_change_device.
            btn_activation_final.visibility = View.GONE;
            btn_activation_abonn.visibility = View.GONE;
            btn_change_device.visibility = View.GONE;
            // These checks are independent. For the states yes_final, yes_abonn, test and no they
            // set btn_test, btn_activation and btn_change_device. Any other state leaves btn_test
            // and btn_activation as the layout defines them.
            if (get_etat_validation().equals("yes_final")) {
                tv_result_key_act.setText("التطبيق مفعل بشكل نهائي");

                btn_test.visibility = View.GONE

                btn_change_device.visibility = View.VISIBLE

                btn_activation.visibility = View.GONE
            }
            if (get_etat_validation().equals("yes_abonn")) {
                tv_result_key_act.setText(" الاشتراك مفعل الى غاية " + get_date_fin());
                btn_test.visibility = View.GONE
                btn_change_device.visibility = View.VISIBLE
                btn_activation.visibility = View.GONE
            }
            if (get_etat_validation().equals("test")) {
                tv_result_key_act.setText("انت الان في مرحلة تجريب التطبيق")
                btn_test.visibility = View.GONE
                btn_change_device.visibility = View.GONE
                btn_activation.visibility = View.VISIBLE
            }
            if (get_etat_validation().equals("no")) {
                tv_result_key_act.setText("يرجى ادخال الرقم التسلسلي لتفعيل التطبيق")
                btn_test.visibility = View.VISIBLE
                btn_change_device.visibility = View.GONE
                btn_activation.visibility = View.VISIBLE
            }


            btn_test.setOnClickListener(View.OnClickListener { view ->
                if (edittext_cle.text.toString().trim().length > 1) {
                    // The dialog is closed before the request, so the outcome is reported through
                    // a separate dialog.
                    dialog.dismiss()
                    // With no connection, no request is sent and the shared no-internet message is
                    // shown.
                    if (isInternetAvailable()) {
                        try {
                            // Exceptions from the request are swallowed, and the activation dialog
                            // is already closed by this point.
                            api_key_test(edittext_cle.text.toString().trim())
                        } catch (e: Exception) {

                        }
                    } else {
                        //****************************** Alarm Notification
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                            }
                            mp_error.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            Global_variable.getNo_internet(),
                            R.drawable.error
                        )
                    }
                } else {
                    //****************************** Alarm Notification
                    try {
                        if (mp_error.isPlaying) {
                            mp_error.stop()
                            mp_error.release()
                            mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                        }
                        mp_error.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    alertdialog_response(
                        Global_variable.store_name,
                        "قم بادخال الرقم التسلسلي لتجريب التطبيق",
                        R.drawable.error
                    )
                }
            })
            btn_activation.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (edittext_cle.text.toString().trim().length > 1) {
                        dialog.dismiss()

                        // Unlike the other key buttons, this path does not check connectivity or
                        // catch exceptions before calling api_activation.
                        api_activation(edittext_cle.text.toString().trim())

                    } else {
                        //****************************** Alarm Notification
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                            }
                            mp_error.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            "قم بادخال الرقم التسلسلي لتجريب التطبيق",
                            R.drawable.error
                        )
                    }
                }
            })
            btn_activation_final.setOnClickListener(View.OnClickListener { view ->
                if (edittext_cle.text.toString().trim().length > 1) {
                    dialog.dismiss()
                    if (isInternetAvailable()) {
                        try {
                            api_key_activation_final(edittext_cle.text.toString().trim())
                        } catch (e: Exception) {

                        }
                    } else {
                        //****************************** Alarm Notification
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                            }
                            mp_error.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            Global_variable.getNo_internet(),
                            R.drawable.error
                        )
                    }
                } else {
                    //****************************** Alarm Notification
                    try {
                        if (mp_error.isPlaying) {
                            mp_error.stop()
                            mp_error.release()
                            mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                        }
                        mp_error.start()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    alertdialog_response(
                        Global_variable.store_name,
                        "قم بادخال الرقم التسلسلي لتفعيل التطبيق",
                        R.drawable.error
                    )
                }
            })
            btn_activation_abonn.setOnClickListener(View.OnClickListener { view ->
                if (get_etat_validation().equals("yes_abonn")) {
                    dialog.dismiss()

                    Toasty.success(
                        this@Phone.context!!,
                        "التطبيق مفعل",
                        Toast.LENGTH_SHORT,
                        true
                    ).show()
                } else {
                    if (edittext_cle.text.toString().trim().length > 1) {
                        dialog.dismiss()
                        if (isInternetAvailable()) {
                            try {
                                api_key_activation_abonn(edittext_cle.text.toString().trim())
                            } catch (e: Exception) {

                            }
                        } else {
                            //****************************** Alarm Notification
                            try {
                                if (mp_error.isPlaying) {
                                    mp_error.stop()
                                    mp_error.release()
                                    mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                                }
                                mp_error.start()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            alertdialog_response(
                                Global_variable.store_name,
                                Global_variable.getNo_internet(),
                                R.drawable.error
                            )
                        }
                    } else {
                        //****************************** Alarm Notification
                        try {
                            if (mp_error.isPlaying) {
                                mp_error.stop()
                                mp_error.release()
                                mp_error = MediaPlayer.create(this@Phone.context!!, R.raw.error)
                            }
                            mp_error.start()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        alertdialog_response(
                            Global_variable.store_name,
                            "قم بادخال الرقم التسلسلي لتفعيل التطبيق",
                            R.drawable.error
                        )
                    }
                }
            })

            try {
                // The transparent background shows the layout's own card shape. Errors are
                // ignored.
                dialog.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {

            }


            dialog.show()
        }
    }


}
