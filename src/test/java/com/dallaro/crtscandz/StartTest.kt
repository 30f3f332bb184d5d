/*
 * Robolectric tests of the first launch and the main screen, using start, phone, idle, app and
 * main from AppTest. One test checks that a fresh launch seeds default settings through the two
 * database helpers and opens MainActivity. The other reads the phone screen, then stores a new
 * theme and card type and recreates the activity to see them applied.
 */
package com.dallaro.crtscandz

import android.graphics.drawable.ColorDrawable
import android.view.View
import com.dallaro.crtscandz.activities.arab.MainActivity
import com.dallaro.crtscandz.activities.arab.Splashscreen
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_work
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale

class StartTest : AppTest() {

    /**
     * Joins column 0 of every row with commas and closes the cursor through use. An empty cursor
     * gives "". Because generateSequence stops at the first null, a row whose first column is null
     * ends the reading there.
     */
    private fun read(cursor: android.database.Cursor): String =
        cursor.use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.joinToString(",") }

    @Test
    fun firstStartSeedsDefaultsOnceAndOpensTheMainScreen() {
        val phone = start()
        val work = DatabaseHelper_user_work(app)
        val activation = DatabaseHelper_user_activation(app)
        assertEquals("no", read(activation.get_validation_state()))
        assertEquals("dark", read(work.get_theme()))
        assertEquals("0", read(work.get_type_crt_spinner_position()))
        assertEquals("5", read(work.get_time_scan_auto()))
        assertEquals("one_btn", read(work.get_type_scan()))
        assertEquals("/", read(work.get_ip_adress_info_server()))
        assertEquals(MainActivity::class.java, phone.requireActivity().javaClass)

        // A second launch on databases that are already seeded; the counts read below must still
        // be "1" after it.
        val again = Robolectric.buildActivity(Splashscreen::class.java).setup()
        idle(Duration.ofSeconds(1))
        // Throws, failing the test, if nothing was started or the started intent has no component.
        assertEquals(MainActivity::class.java.name, shadowOf(again.get()).nextStartedActivity.component!!.className)
        assertEquals("1", read(work.get_count_record_theme()))
        assertEquals("1", read(activation.get_count_record_pack_scan_auto_state()))
    }

    @Test
    fun mainScreenShowsTheStoredThemeTypeAndTodaysOperations() {
        var phone = start()
        val today = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(Date())
        assertEquals(DARK, background(phone.rootview))
        assertEquals(0, phone.sp_type_carte.selectedItemPosition)
        assertEquals("(Mobilis 2000 2 ln)", phone.tv_type_crt.text.toString())
        assertEquals(today, phone.tv_date_debut.text.toString())
        assertEquals(today, phone.tv_date_fin.text.toString())
        assertEquals("لا توجد عمليات", phone.sp_list_operation.selectedItem)
        assertEquals(View.VISIBLE, phone.layout_crt.visibility)
        assertEquals(View.GONE, phone.relative_layout_camera_global.visibility)

        DatabaseHelper_user_work(app).updateData_theme("light")
        DatabaseHelper_user_work(app).updateData_type_crt_spinner_position("19")
        // Both settings are stored as text before recreate, so the rebuilt activity must pick up
        // "light" and position "19".
        main.recreate()
        idle()
        // recreate replaces the activity and its views, so the screen is fetched again rather than
        // reusing the old reference.
        phone = phone()
        assertEquals(LIGHT, background(phone.rootview))
        assertEquals("Ooredoo 1000", phone.type_carte_from_spinner)
        assertEquals("(Ooredoo 1000)", phone.tv_type_crt.text.toString())
    }

    /** activity_phone_dark and activity_phone differ by their background. */
    private fun background(root: View) = (root.background as ColorDrawable).color
    /**
     * A hex literal above Int range is a Long in Kotlin, so toInt wraps it to the signed ARGB int
     * that ColorDrawable.color returns; for example, 0xFF212121 becomes -14606047.
     */
    private val DARK = 0xFF212121.toInt()
    private val LIGHT = 0xFFFAFAFA.toInt()
}
