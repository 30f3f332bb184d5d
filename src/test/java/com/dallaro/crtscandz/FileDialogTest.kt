/*
 * Tests an operation's file dialog: the codes it lists, saving them through the document picker,
 * and sending the file or the photos to a PC server. It also covers the edit actions that rescan,
 * change the card type or delete the operation. fileOfOperation1 builds two operations of one
 * type, picks operation 1 in sp_list_operation and opens its file dialog, which each test then
 * drives. The server tests listen on a real loopback ServerSocket and set the Wi-Fi state through
 * ShadowNetworkInfo, since the app refuses to send without Wi-Fi. The received bytes are then
 * compared with what the app should have sent.
 */
package com.dallaro.crtscandz

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.EditText
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner
import com.dallaro.crtscandz.activities.arab.Phone
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FileDialogTest : AppTest() {

    /**
     * The same format the app shows. File names reuse it with dashes in place of the slashes.
     */
    private val today = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(Date())
    private val codes = listOf("111111111111111", "222222222222222")

    /** Operation 1 holds two cards, operation 2 one; operation 1 is picked in the list and its file is open. */
    private fun fileOfOperation1(): Phone {
        // Operation 1 gets two cards and operation 2 gets one, all of the type selected at start.
        scanned(codes, listOf("333333333333333"))
        // The file title asserted below names Id°1, which shows that position 1 picks operation 1.
        phone().sp_list_operation.setSelection(1)
        idle()
        click(phone().btn_download_file)
        return phone()
    }

    private fun wifi(connected: Boolean) {
        val state = if (connected) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
        // The entry is of type TYPE_WIFI and available, and only its state changes between the two
        // cases.
        val info = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state)
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info)
    }

    /**
     * The send reports from another thread, so the loop polls for up to ten seconds and runs the
     * main looper between sleeps to deliver the posted toast. The final !! fails the test if no
     * toast came.
     */
    private fun waitForToast(): String {
        val end = System.currentTimeMillis() + 10_000
        while (toast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
        return toast()!!
    }

    /**
     * Fills in the loopback address and the socket's own port, then presses btn_scan_server to
     * connect.
     */
    private fun server(dialog: android.app.Dialog, socket: ServerSocket) {
        dialog.findViewById<EditText>(R.id.edittext_adress_ip).setText("127.0.0.1")
        dialog.findViewById<EditText>(R.id.edittext_port).setText("${socket.localPort}")
        click(dialog.findViewById(R.id.btn_scan_server))
    }

    @Test
    fun theFileListsTheCodesAndIsSavedWhereThePickerSays() {
        fileOfOperation1()
        // The dialog lists the codes of operation 1 only, one per line, in the order they were
        // scanned.
        assertEquals(codes.joinToString("\n"), dialog().findViewById<EditText>(R.id.edittext_list_crt).text.toString())
        click(dialog().findViewById(R.id.btn_download_file_crt))
        val picker = shadowOf(main.get()).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.action)
        // The suggested name joins the card count, the type, the operation id and today's date
        // with dashes, for example "2 crt_" followed by the type, "_Id°1_" and the date.
        assertEquals("2 crt_Mobilis 2000 2 lignes_Id°1_${today.replace("/", "-")}.txt", picker.getStringExtra(Intent.EXTRA_TITLE))

        val uri = Uri.parse("content://documents/operation.txt")
        val written = ByteArrayOutputStream()
        // Writes through the content resolver go to the buffer registered for this URI, and
        // returning the picker result with that URI starts the write.
        shadowOf(app.contentResolver).registerOutputStream(uri, written)
        shadowOf(main.get()).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        idle()
        // The saved file holds only the codes, without the title line that the server send adds.
        assertEquals(codes.joinToString("\n"), written.toString("UTF-8"))
        assertTrue(dialogText().contains("تم تحميل الملف بنجاح"))
    }

    @Test
    fun theFileIsSentToThePcOverWifiAndItsServerIsOfferedAgainToday() {
        fileOfOperation1()
        click(dialog().findViewById(R.id.btn_send_list_crt_server))
        val send = dialog()
        assertEquals("إرسال الملف نحو الكمبيوتر 🖥", send.findViewById<android.widget.TextView>(R.id.tv_type_send).text.toString())
        click(send.findViewById(R.id.btn_scan_server))
        // Pressing connect with empty fields asks for the information before anything is sent.
        assertEquals("قم بادخال المعلومات من فضلك", toast())
        wifi(false)
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { socket ->
            server(send, socket)
            // With Wi-Fi disconnected, the send is refused with a message about joining the
            // server's network.
            assertEquals("قم بالاتصال عن طريق ال wifi و مع نفس المودام المتصل بالسرفر الخاص بك", toast())

            wifi(true)
            // The toast record is reset so that waitForToast waits for the new result instead of
            // returning the earlier refusal.
            org.robolectric.shadows.ShadowToast.reset()
            server(send, socket)
            // accept blocks until the app connects, and readBytes reads until the app closes the
            // stream, so the whole payload arrives.
            val received = socket.accept().use { it.getInputStream().readBytes().toString(Charsets.UTF_8) }
            // The payload is the file title line, then the codes one per line.
            assertEquals("2 crt_Mobilis 2000 2 lignes_Id°1_${today.replace("/", "-")}\n" + codes.joinToString("\n"), received)
            assertEquals("تمت عملية ارسال الملف بنجاح", waitForToast())
        }
        phone().Alertdialog_scan_server().showDialog(main.get(), "")
        // After a good send, the server dialog offers the same address again.
        assertEquals("127.0.0.1", dialog().findViewById<EditText>(R.id.edittext_adress_ip).text.toString())
        // Once the stored server info carries an older date, its port is no longer offered and the
        // field stays empty.
        DatabaseHelper_user_work(app).updateData_info_server("127.0.0.1", "1", "2000/01/01")
        phone().Alertdialog_scan_server().showDialog(main.get(), "")
        assertEquals("", dialog().findViewById<EditText>(R.id.edittext_port).text.toString())
    }

    @Test
    fun thePhotosOfTheOperationAreSentOneByOne() {
        val phone = fileOfOperation1()
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        for (code in codes) File(pictures, "Mobilis_2000_2_lignes_$code.jpg").writeBytes(code.toByteArray())
        wifi(true)
        // A backlog of 2 lets both photo connections queue, and the ten-second timeout fails the
        // test instead of hanging when a connection never comes.
        ServerSocket(0, 2, InetAddress.getByName("127.0.0.1")).use { socket ->
            socket.soTimeout = 10_000
            phone.Alertdialog_scan_server_send_file().showDialog(main.get())
            server(dialog(), socket)
            // Each photo comes on its own connection: first a modified UTF-8 string naming it,
            // then its bytes until the stream closes.
            val received = codes.map {
                socket.accept().use { client ->
                    val input = DataInputStream(client.getInputStream())
                    input.readUTF() to input.readBytes().toString(Charsets.UTF_8)
                }
            }
            // The name has a "2#" prefix before the file name, and the bytes are the file content,
            // here the code itself.
            assertEquals(codes.map { "2#Mobilis_2000_2_lignes_$it.jpg" to it }, received)
        }
    }

    @Test
    fun editRescansIntoTheChosenOperationAndEndingReportsTheModifiedFile() {
        val phone = fileOfOperation1()
        // Rescanning reopens the camera panel on operation 1, and its added counter starts from
        // the two cards already stored.
        click(dialog().findViewById(R.id.btn_edit_file_crt))
        click(dialog().findViewById(R.id.btn_edit_crt_file))
        assertEquals(View.VISIBLE, phone.relative_layout_camera_global.visibility)
        assertEquals("2", phone.textView_nbr_carte_added.text.toString())

        phone.tv_code_card.setText("444444444444444")
        click(phone.btn_add_crt)
        val type = phone.type_carte_from_spinner
        // The new card joins operation 1, making three, while operation 2 keeps its one card.
        assertEquals("3", phone.get_count_scanned_crt_by_type_crt_and_num_operation(type, "1"))
        assertEquals("1", phone.get_count_scanned_crt_by_type_crt_and_num_operation(type, "2"))
        assertEquals("3", phone.textView_nbr_carte_added.text.toString())

        click(phone.btn_end_operation)
        // The message names the type and today's date, and confirming it recreates the screen, so
        // phone() then returns a new fragment.
        assertTrue(dialogText().contains(" لقد تم تعديل الملف من النوع $type يمكنك ايجاده في التاريخ $today"))
        click(dialogButton("موافق"))
        assertNotSame(phone, phone())
    }

    @Test
    fun rescanIsRefusedInAutoMode() {
        val phone = fileOfOperation1()
        // Auto scan mode is stored before editing, so the rescan asks for a switch to manual mode
        // and the camera panel stays hidden.
        DatabaseHelper_user_work(app).updateData_type_scan("auto")
        click(dialog().findViewById(R.id.btn_edit_file_crt))
        click(dialog().findViewById(R.id.btn_edit_crt_file))
        assertTrue(dialogText().contains("يجب عليك تحويل تقنية المسح الى المسح اليدوي لكي تتمكن من القيام بهذه العملية"))
        assertEquals(View.GONE, phone.relative_layout_camera_global.visibility)
    }

    @Test
    fun changingTheTypeMovesTheCardsToANewOperationOfThatType() {
        val phone = fileOfOperation1()
        click(dialog().findViewById(R.id.btn_edit_file_crt))
        click(dialog().findViewById(R.id.btn_edit_type_crt))
        val spinner = dialog().findViewById<SmartMaterialSpinner<String>>(R.id.sp_type_carte_get_crt)
        // The spinner opens on the operation's current type.
        assertEquals("Mobilis 2000 2 lignes", spinner.selectedItem)
        spinner.setSelection(2)
        idle()
        click(dialog().findViewById(R.id.btn_change_type_crt))
        assertEquals("تم التعديل بنجاح", toast())
        // After the change, both cards count under the type at position 2, and the old type's
        // operation 1 is empty.
        assertEquals("2", phone.get_count_scanned_crt_by_type_crt_and_num_operation("Mobilis 1000 1 ligne", "1"))
        assertEquals("0", phone.get_count_scanned_crt_by_type_crt_and_num_operation("Mobilis 2000 2 lignes", "1"))
        assertNotSame(phone, phone())
    }

    @Test
    fun deletingTheOperationRemovesItWithItsCardsAndReloadsTheList() {
        val phone = fileOfOperation1()
        click(dialog().findViewById(R.id.btn_edit_file_crt))
        click(dialog().findViewById(R.id.btn_delete_file))
        click(dialog().findViewById(R.id.btn_yes))
        assertEquals("تم حذف الملف بنجاح", toast())
        // The delete is confirmed through btn_yes, and only operation 2 of the type remains.
        assertEquals("0", phone.get_count_scanned_crt_by_type_crt_and_num_operation(phone.type_carte_from_spinner, "1"))
        assertEquals("1", phone.get_count_record_operations_by_type_crt(phone.type_carte_from_spinner))
        // The reloaded list shows operation 2 alone, numbered 1 in the list and holding one card.
        assertEquals(listOf("📂 Opr N°1--> 💳 1-->Id°2($today)"),
            (0 until phone.sp_list_operation.count).map { phone.sp_list_operation.getItemAtPosition(it) })
    }

    /**
     * Finds the one view whose text contains the label, and single() fails if none or several
     * match.
     */
    private fun dialogButton(text: String): View {
        val found = ArrayList<View>()
        dialog().window!!.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.single()
    }
}
