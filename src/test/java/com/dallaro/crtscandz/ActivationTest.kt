/*
 * Tests the Phone fragment's activation dialog against the state that
 * DatabaseHelper_user_activation stores. It checks the text and buttons each state shows, the
 * refusal of wrong keys, an empty key and a missing network, and the help dialog's video and dial
 * intents. Each test starts the app through AppTest.start and shows dialogs on the activity held
 * in main. It then reads each dialog back from Robolectric's record of shown dialogs.
 */
package com.dallaro.crtscandz

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dallaro.crtscandz.activities.arab.Phone
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import com.dallaro.crtscandz.other_classes.Global_variable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

class ActivationTest : AppTest() {

    /**
     * The dialog under test is read back as the latest shown dialog, not taken from the result of
     * showDialog.
     */
    private fun activationDialog(phone: Phone) = phone.Alertdialog_cle_activation().showDialog(main.get()).let { dialog() }

    private fun shown(dialog: android.app.Dialog, id: Int) = dialog.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun theDialogShowsTheStateWithItsButtons() {
        val phone = start()
        // The "yes_abonn" text quotes the stored end date, so the dates are written before the
        // loop runs.
        DatabaseHelper_user_activation(app).updateData_date_debut_and_fin_and_date_last_us_app_activation("2026/01/01", "2027/01/01", "2026/01/01")
        val states = mapOf(
            "no" to "يرجى ادخال الرقم التسلسلي لتفعيل التطبيق",
            "test" to "انت الان في مرحلة تجريب التطبيق",
            "yes_final" to "التطبيق مفعل بشكل نهائي",
            "yes_abonn" to " الاشتراك مفعل الى غاية 2027/01/01")
        for ((state, text) in states) {
            activation(state)
            val dialog = activationDialog(phone)
            assertEquals(text, dialog.findViewById<TextView>(R.id.tv_result_key_act).text.toString())
            // Only "no" shows btn_test, btn_activation shows for "no" and "test", and
            // btn_change_device shows for both "yes" states. The state is passed as the assertion
            // message so that a failure names it.
            assertEquals(state, state == "no", shown(dialog, R.id.btn_test))
            assertEquals(state, state == "no" || state == "test", shown(dialog, R.id.btn_activation))
            assertEquals(state, state.startsWith("yes"), shown(dialog, R.id.btn_change_device))
            // activation() stores "key" with every state, and the dialog fills its key field from
            // that stored value.
            assertEquals("key", dialog.findViewById<EditText>(R.id.edittext_cle).text.toString())
        }
    }

    @Test
    fun theActivationServerRefusesTheKeys() {
        val phone = start()
        for ((button, message) in listOf(R.id.btn_test to "رقم التجريب خاطئ", R.id.btn_activation to "رقم تفعيل خاطئ")) {
            val dialog = activationDialog(phone)
            dialog.findViewById<EditText>(R.id.edittext_cle).setText("ABCD-1234")
            click(dialog.findViewById(button))
            // A refused key leaves two new dialogs, taken in the order shown: the activation
            // dialog in its "no" state first, then the message.
            val shown = ShadowDialog.getShownDialogs().takeLast(2)
            assertTrue(dialogText(shown[1]).contains(message))
            assertEquals("يرجى ادخال الرقم التسلسلي لتفعيل التطبيق",
                shown[0].findViewById<TextView>(R.id.tv_result_key_act).text.toString())
            // The refusal plays mp_error, which can really play only because AppTest gives every
            // media source a duration.
            assertTrue(shadowOf(phone.mp_error).isReallyPlaying)
        }
        // After both refusals the stored state is still "no".
        assertEquals("no", phone.get_etat_validation())
    }

    @Test
    fun anEmptyKeyOrNoInternetGivesItsMessage() {
        val phone = start()
        var dialog = activationDialog(phone)
        // With the key field left empty, btn_test gives the empty-key message.
        click(dialog.findViewById(R.id.btn_test))
        assertTrue(dialogText().contains("قم بادخال الرقم التسلسلي لتجريب التطبيق"))

        // With no active network, the same click now carries a key and gives the text of
        // Global_variable.getNo_internet.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        dialog = activationDialog(phone)
        dialog.findViewById<EditText>(R.id.edittext_cle).setText("ABCD-1234")
        click(dialog.findViewById(R.id.btn_test))
        assertTrue(dialogText().contains(Global_variable.getNo_internet()))
    }

    @Test
    fun helpDialsAndOpensTheVideoAndTheUsageReportRuns() {
        val phone = start()
        phone.Alertdialog_add_minassa().showDialog(main.get())
        click(dialog().findViewById(R.id.btn_youtube))
        assertEquals(Uri.parse("vnd.youtube:ySjUBcR7Hb4"), shadowOf(app).nextStartedActivity.data)
        click(dialog().findViewById(R.id.btn_yes))
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel://0550000000"), dial.data)

        // Runs the usage report for "3" and lets two seconds of looper time pass. Nothing is
        // asserted beyond the call not throwing.
        phone.api_clients_info("3")
        idle(Duration.ofSeconds(2))
    }
}
