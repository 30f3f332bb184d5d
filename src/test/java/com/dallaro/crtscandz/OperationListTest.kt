/*
 * Tests the operations list. Filtering between the start and end dates fills sp_list_operation
 * with one entry per operation, newest first, and picking an entry fills the table with its cards.
 * Both tests start from two operations scanned today. pick sets a date through the
 * DatePickerDialog that its button opens. A start date after the end date is refused and empties
 * both the list and the table.
 */
package com.dallaro.crtscandz

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.TableRow
import android.widget.TextView
import com.dallaro.crtscandz.activities.arab.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class OperationListTest : AppTest() {

    private val format = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH)

    /** Two operations of today, operation 1 with two cards and operation 2 with one, then ended. */
    private fun twoOperations() = scanned(listOf("111111111111111", "222222222222222"), listOf("333333333333333"))

    private fun pick(button: android.view.View, day: Calendar) {
        click(button)
        // The picker is the latest dialog. updateDate followed by the positive button returns the
        // date as a user would.
        val picker = dialog() as DatePickerDialog
        picker.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    private fun items(phone: Phone) = (0 until phone.sp_list_operation.count).map { phone.sp_list_operation.getItemAtPosition(it) }

    @Test
    fun filterListsTheOperationsOfTheDatesAndPickingOneFillsTheTable() {
        val phone = twoOperations()
        val today = format.format(Calendar.getInstance().time)
        click(phone.btn_filtre_operation)
        // Each entry shows its list number, its card count and its Id with the date, and operation
        // 2 comes before operation 1.
        assertEquals(listOf("📂 Opr N°2--> 💳 1-->Id°2($today)", "📂 Opr N°1--> 💳 2-->Id°1($today)"), items(phone))
        // The prompt sums the cards, 2 + 1 = 3, and counts the operations, 2.
        assertEquals("3 💳 <-- 2 عمليات ", phone.sp_list_operation.prompt)
        // For today the call returns "21", which matches the two Ids in the list's order.
        assertEquals("21", phone.get_all_operation_from_one_date(today, phone.type_carte_from_spinner))

        // Position 1 is operation 1 with its two cards.
        phone.sp_list_operation.setSelection(1)
        idle()
        assertEquals("🗒 قائمة البطاقات 🗒", phone.textview_header_operation_liste_operation.text.toString())
        val rows = (0 until phone.tableLayoutcontent_liste_operations.childCount)
            .map { phone.tableLayoutcontent_liste_operations.getChildAt(it) }.filterIsInstance<TableRow>()
        assertEquals(2, rows.size)
        val first = (rows[0].getChildAt(0) as TextView).text.toString()
        // The last card scanned comes first: the first row shows the second code in groups of
        // four, followed by its time.
        assertTrue(first, first.startsWith("كود البطاقة\n2222 2222 2222 222\nالوقت\n"))

        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        // A start date of yesterday still covers today's operations, so the list and prompt stay
        // the same.
        pick(phone.buttondatedebut_operation, yesterday)
        assertEquals(format.format(yesterday.time), phone.tv_date_debut.text.toString())
        click(phone.btn_filtre_operation)
        assertEquals(2, items(phone).size)
        assertEquals("3 💳 <-- 2 عمليات ", phone.sp_list_operation.prompt)
    }

    @Test
    fun aStartAfterTheEndIsRefused() {
        val phone = twoOperations()
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // With the start tomorrow and the end left unchanged, the filter is refused, the list
        // holds only its empty entry and the table is cleared.
        pick(phone.buttondatedebut_operation, tomorrow)
        click(phone.btn_filtre_operation)
        assertEquals("يجب أن يكون تاريخ البدئ قبل التاريخ النهائي", toast())
        assertEquals(listOf("لا توجد عمليات"), items(phone))
        assertEquals(0, phone.tableLayoutcontent_liste_operations.childCount)

        // Moving the end to tomorrow as well makes the range valid, but it holds no operations, so
        // the prompt shows the empty text.
        pick(phone.buttondatefin_operation, tomorrow)
        click(phone.btn_filtre_operation)
        assertEquals("لا توجد عمليات", phone.sp_list_operation.prompt)
    }
}
