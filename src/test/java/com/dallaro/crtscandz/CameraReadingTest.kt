/*
 * Feeds the Phone fragment's private text-reading methods with mocked TextBlocks and checks the
 * code, address and port those methods write into the UI. Reflection reaches getTextFromImage and
 * getTextFromImage_adress_port. The card type chosen in sp_type_carte decides which line layouts
 * are accepted. The last test registers a camera, so starting a scan lets switchFlashLight turn
 * its torch on.
 */
package com.dallaro.crtscandz

import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.util.SparseArray
import android.view.View
import android.widget.EditText
import com.dallaro.crtscandz.activities.arab.Phone
import com.google.android.gms.vision.text.TextBlock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

/** What the camera's text recognizer reports is handed to the reading rules as TextBlocks. */
class CameraReadingTest : AppTest() {

    /**
     * Each value becomes a mock whose getValue returns it, keyed 0, 1 and so on in argument order.
     */
    private fun blocks(vararg values: String) = SparseArray<TextBlock>().apply {
        values.forEachIndexed { i, value -> put(i, mock(TextBlock::class.java).also { `when`(it.value).thenReturn(value) }) }
    }

    /** The code read for the card type at [position] in the type list. */
    private fun read(phone: Phone, position: Int, vararg values: String): String {
        phone.sp_type_carte.setSelection(position)
        idle()
        // The field is cleared first, so a rejected reading shows as an empty result rather than
        // the previous code.
        phone.tv_code_card.setText("")
        Phone::class.java.getDeclaredMethod("getTextFromImage", SparseArray::class.java)
            .apply { isAccessible = true }.invoke(phone, blocks(*values))
        // The field shows the code in spaced groups, so spaces are removed before comparing.
        return phone.tv_code_card.text.toString().replace(" ", "")
    }

    @Test
    fun eachCardTypeReadsItsCodeFromTheRecognizedLines() {
        val phone = start()
        assertEquals("Mobilis 200 2 lignes", phone.type_carte_List[7])
        // Type 7 takes 14 digits grouped 4-3 over 4-3. The same 14 digits grouped 4-4 over 3-3
        // give nothing, so the layout of the lines counts, not only the digit total.
        assertEquals("12345678901234", read(phone, 7, "Serie 42", "1234 567\n8901 234"))
        assertEquals("", read(phone, 7, "1234 5678\n901 234"))
        assertEquals("123456789012345", read(phone, 1, "Mobilis", "1234 5678 9012 345"))
        // Type 1 accepts groups of four on one line. Eight digits joined together are refused.
        assertEquals("", read(phone, 1, "12345678 9012 345"))
        // Type 0 takes 15 digits split over two lines.
        assertEquals("123456789012345", read(phone, 0, "1234 5678\n901 2345"))
        assertEquals("1234567890123456", read(phone, 9, "1234 5678 9012 3456"))
        // Type 9 needs its 16 digits separated by spaces. Slashes are refused.
        assertEquals("", read(phone, 9, "1234/5678/9012/3456"))
        assertEquals("12345678901234", read(phone, 19, "12345678901234"))
        // A good reading for type 19 leaves btn_add_crt visible. A letter before the digits makes
        // the line unreadable.
        assertEquals(View.VISIBLE, phone.btn_add_crt.visibility)
        assertEquals("", read(phone, 19, "N 12345678901234"))
    }

    @Test
    fun aServerAddressAndPortAreReadFromTheRecognizedLines() {
        val phone = start()
        val address = EditText(main.get())
        val port = EditText(main.get())
        Phone::class.java.getDeclaredMethod("getTextFromImage_adress_port", SparseArray::class.java, EditText::class.java, EditText::class.java)
            .apply { isAccessible = true }.invoke(phone, blocks("/192.168.1.10", "P°8080"), address, port)
        assertEquals("192.168.1.10", address.text.toString())
        assertEquals("8080", port.text.toString())
    }

    @Test
    fun scanningJoinsTheCameraSoTheTorchTurnsOn() {
        val phone = start()
        activation("yes_final")
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val cameras = app.getSystemService(CameraManager::class.java)
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        // With the camera feature and camera "0" registered, btn_scan_crt turns the scanner on and
        // shows the camera panel. That lets the torch switch on for camera "0".
        click(phone.btn_scan_crt)
        assertTrue(phone.is_scanner_enabled)
        assertEquals(View.VISIBLE, phone.relative_layout_camera_global.visibility)
        phone.switchFlashLight(true)
        assertTrue(shadowOf(cameras).getTorchMode("0"))
    }
}
