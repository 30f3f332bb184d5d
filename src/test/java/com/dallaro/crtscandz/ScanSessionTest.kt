/*
 * Tests a scan session on the Phone fragment: choosing the card type, opening sessions, the auto
 * countdown, adding and deleting codes, ending the session and the activation gate. session()
 * starts the app, grants the camera and presses img_scan_card, which opens the next operation of
 * the selected type. add types a code and presses btn_add_crt. Counts are read back as strings
 * through get_count_scanned_crt_by_type_crt_and_num_operation for the current type.
 */
package com.dallaro.crtscandz

import android.Manifest
import android.view.View
import android.widget.TextView
import com.dallaro.crtscandz.activities.arab.Phone
import com.dallaro.crtscandz.other_classes.DatabaseHelper_operations
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class ScanSessionTest : AppTest() {

    private fun session(): Phone {
        val phone = start()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(phone.img_scan_card)
        return phone
    }

    private fun add(phone: Phone, code: String) {
        phone.tv_code_card.setText(code)
        click(phone.btn_add_crt)
    }

    private fun count(phone: Phone, operation: Int) =
        phone.get_count_scanned_crt_by_type_crt_and_num_operation(phone.type_carte_from_spinner, "$operation")

    @Test
    fun choosingATypeSavesItsPositionAndShowsItsTextAndImage() {
        val phone = start()
        phone.sp_type_carte.setSelection(13)
        idle()
        // The chosen position is stored and read back as a string.
        assertEquals("13", phone.get_type_crt_spinner_position())
        assertEquals("Idoom 4g 6500", phone.type_carte_from_spinner)
        assertEquals("(Idoom 4g 6500)", phone.tv_type_crt.text.toString())
        // The shown image is checked by the drawable resource it was made from.
        assertEquals(R.drawable.crt_4g, shadowOf(phone.imageView_type_crt.drawable).createdFromResId)
        phone.sp_type_carte.setSelection(6)
        idle()
        // Each position sets its own label and card image.
        assertEquals("(Mobilis 200 1 ln)", phone.tv_type_crt.text.toString())
        assertEquals(R.drawable.crt_mobilis, shadowOf(phone.imageView_type_crt_clicked.drawable).createdFromResId)
    }

    @Test
    fun eachScanSessionOpensTheNextOperationAndTheCameraPanel() {
        val phone = session()
        // The first session creates operation 1 of the type.
        assertEquals(1, phone.get_max_num_operations_by_type_crt(phone.type_carte_from_spinner))
        assertEquals(View.GONE, phone.layout_crt.visibility)
        assertEquals(View.VISIBLE, phone.relative_layout_camera_global.visibility)
        assertEquals(View.VISIBLE, phone.btn_scan_crt.visibility)
        // A second click opens operation 2 and resets both counters to 0, including the deleted
        // count set by hand here.
        phone.textView_nbr_carte_deleted.text = "3"
        click(phone.img_scan_card)
        assertEquals(2, phone.get_max_num_operations_by_type_crt(phone.type_carte_from_spinner))
        assertEquals("0", phone.textView_nbr_carte_added.text.toString())
        assertEquals("0", phone.textView_nbr_carte_deleted.text.toString())
    }

    @Test
    fun autoScanRunsItsCountdownUntilTheOperationEnds() {
        val phone = start()
        DatabaseHelper_user_work(app).updateData_type_scan("auto")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        click(phone.img_scan_card)
        // Auto mode hides the manual scan and add buttons and shows the countdown's starting text.
        assertEquals("ستبدأ العملية بعد ثانية..", phone.tv_timer_scan.text.toString())
        assertEquals(View.GONE, phone.btn_scan_crt.visibility)
        assertEquals(View.GONE, phone.btn_add_crt.visibility)
        // After 300 ms the countdown shows 5 and the scanner is on, and each further second lowers
        // the count by one.
        idle(Duration.ofMillis(300))
        assertEquals("5 ثانية", phone.tv_timer_scan.text.toString())
        assertTrue(phone.is_scanner_enabled)
        idle(Duration.ofSeconds(1))
        assertEquals("4 ثانية", phone.tv_timer_scan.text.toString())

        // Ending the operation stops the countdown. Twelve more seconds change neither the text
        // nor raise a toast.
        click(phone.btn_end_operation)
        ShadowToast.reset()
        idle(Duration.ofSeconds(12))
        assertEquals("4 ثانية", phone.tv_timer_scan.text.toString())
        assertNull(toast())
    }

    @Test
    fun addRefusesWrongLengthAndDuplicateAndStoresAGoodCode() {
        val phone = session()
        activation("yes_final")
        // A 14-digit code is refused for this type, which needs 15, and nothing is stored.
        add(phone, "12345678901234")
        assertTrue(dialogText().contains("عدد الارقام في كود البطاقة خاطئ"))
        assertEquals("0", count(phone, 1))

        phone.tv_code_card.setText("123456789012345")
        // The field regroups the digits into fours after a leading space.
        assertEquals(" 1234 5678 9012 345", phone.tv_code_card.text.toString())
        click(phone.btn_add_crt)
        assertEquals("1", count(phone, 1))
        assertEquals("1", phone.textView_nbr_carte_added.text.toString())
        assertEquals("تم تسجيل البطاقة بنجاح", toast())
        // After a stored code, btn_add_crt is hidden, and the state query for operation 1 returns
        // one row. use closes the cursor.
        assertEquals(View.GONE, phone.btn_add_crt.visibility)
        DatabaseHelper_operations(app).get_max_scanned_crt_state("1", phone.type_carte_from_spinner)
            .use { assertEquals(1, it.count) }

        // The same code again is refused as a duplicate, clears the field and leaves the count at
        // 1.
        add(phone, "123456789012345")
        assertEquals("البطاقة موجودة من قبل", toast())
        assertEquals("", phone.tv_code_card.text.toString())
        assertEquals("1", count(phone, 1))

        // A code this short gets a toast rather than the wrong-length dialog.
        add(phone, "1234")
        assertEquals("لا توجد بطاقة ممسوحة", toast())
    }

    @Test
    fun eachCardTypeHasItsCodeLengthAndShowsItInGroupsOfFour() {
        val phone = start()
        // Positions 6, 19 and 24 take 14 digits and position 9 takes 16. One extra digit is
        // refused.
        val types = mapOf(6 to "12345678901234", 9 to "1234567890123456", 19 to "12345678901234", 24 to "12345678901234")
        for ((position, code) in types) {
            phone.sp_type_carte.setSelection(position)
            idle()
            assertTrue(phone.type_carte_from_spinner, phone.is_code_crt_true(code))
            assertTrue(phone.type_carte_from_spinner, !phone.is_code_crt_true(code + "5"))
            phone.tv_code_card.setText(code)
            // chunked(4) joined with spaces and a leading space copies the field's grouping, so
            // "12345678901234" becomes " 1234 5678 9012 34".
            assertEquals(code.chunked(4).joinToString(" ", " "), phone.tv_code_card.text.toString())
        }
    }

    @Test
    fun deleteRemovesACardOfTheOpenOperationAndClearEmptiesTheField() {
        val phone = session()
        activation("yes_final")
        add(phone, "123456789012345")
        phone.tv_code_card.setText("999999999999999")
        // Deleting a code that is not in the open operation is refused.
        click(phone.btn_delete_crt)
        assertEquals("البطاقة غير مسجلة في هذا الملف", toast())

        phone.tv_code_card.setText("123456789012345")
        // Deleting a stored code moves one from the added count to the deleted count and clears
        // the field.
        click(phone.btn_delete_crt)
        assertEquals("تم حذف البطاقة", toast())
        assertEquals("0", count(phone, 1))
        assertEquals("0", phone.textView_nbr_carte_added.text.toString())
        assertEquals("1", phone.textView_nbr_carte_deleted.text.toString())
        assertEquals("", phone.tv_code_card.text.toString())

        // With the field empty, delete asks for a code.
        click(phone.btn_delete_crt)
        assertEquals("قم بادخال كود البطاقة", toast())
        phone.tv_code_card.setText("12")
        // tv_delete_code_crt clears a partial code, and on an empty field it only gives a toast.
        click(phone.tv_delete_code_crt)
        assertEquals("", phone.tv_code_card.text.toString())
        click(phone.tv_delete_code_crt)
        assertEquals("لا توجد بطاقة ممسوحة", toast())
    }

    @Test
    fun endingTheOperationBringsBackAFreshMainScreen() {
        val phone = session()
        click(phone.btn_end_operation)
        val again = phone()
        // Ending gives a new Phone on the card-type layout with the camera panel hidden.
        assertNotSame(phone, again)
        assertEquals(View.VISIBLE, again.layout_crt.visibility)
        assertEquals(View.GONE, again.relative_layout_camera_global.visibility)
    }

    @Test
    fun withoutActivationAddScanAndFileOpenTheActivationDialog() {
        val phone = session()
        // Before activation, add, scan and the file button each open the activation dialog in its
        // "no" state, and no code is stored.
        for (button in listOf(phone.btn_add_crt, phone.btn_scan_crt, phone.btn_download_file)) {
            phone.tv_code_card.setText("123456789012345")
            click(button)
            assertEquals("يرجى ادخال الرقم التسلسلي لتفعيل التطبيق",
                dialog().findViewById<TextView>(R.id.tv_result_key_act).text.toString())
            dialog().dismiss()
        }
        assertEquals("0", count(phone, 1))

        // In the "test" state a code is stored. With no active network the next add gets the
        // no-internet message, and the count stays at 1.
        activation("test")
        add(phone, "123456789012345")
        assertEquals("1", count(phone, 1))
        shadowOf(phone.requireContext().getSystemService(android.net.ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        add(phone, "223456789012345")
        assertTrue(dialogText().contains(com.dallaro.crtscandz.other_classes.Global_variable.getNo_internet()))
        assertEquals("1", count(phone, 1))
    }
}
