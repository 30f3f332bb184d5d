/*
 * Base of every test. start() follows the launch path from Splashscreen to MainActivity and
 * returns the Phone fragment, and the other helpers drive and read the UI. Time moves only on the
 * paused main looper, so click and idle run the posted work before the test reads a result.
 * start() must run first, because main holds the MainActivity controller that phone() and the
 * dialogs depend on.
 */
package com.dallaro.crtscandz

import android.Manifest
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dallaro.crtscandz.activities.arab.MainActivity
import com.dallaro.crtscandz.activities.arab.Phone
import com.dallaro.crtscandz.activities.arab.Splashscreen
import com.dallaro.crtscandz.other_classes.DatabaseHelper_user_activation
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Starts the app as Android would: the launcher Splashscreen under ApplicationClass, then the
 * activity its intent names. The device plays the app's sounds (Robolectric needs that said).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication()
    lateinit var main: ActivityController<MainActivity>

    @Before
    fun deviceHasMedia() {
        // Every media source reports a 100 ms duration and no preparation delay, so the sounds the
        // app plays can start.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
    }

    fun start(): Phone {
        val splash = Robolectric.buildActivity(Splashscreen::class.java).setup()
        // One second of looper time lets the splash screen start its next activity, and that
        // intent is then replayed into MainActivity.
        idle(Duration.ofSeconds(1))
        val intent = shadowOf(splash.get()).nextStartedActivity
        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        return phone()
    }

    /**
     * The fragment is looked up on every call rather than kept, because ending an operation
     * recreates the activity with a new Phone.
     */
    fun phone() = main.get().supportFragmentManager.findFragmentByTag("crt_scan") as Phone

    /** Activated, scans one operation per list of codes, then ends it: the fresh main screen. */
    fun scanned(vararg operations: List<String>): Phone {
        val phone = start()
        activation("yes_final")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        for (codes in operations) {
            click(phone.img_scan_card)
            for (code in codes) {
                phone.tv_code_card.setText(code)
                click(phone.btn_add_crt)
            }
        }
        // Ending the operation replaces the Phone, so the fresh one is returned instead of the one
        // used for scanning.
        click(phone.btn_end_operation)
        return phone()
    }

    /** The test's own call: sets the activation state as the activation server would. */
    fun activation(state: String) =
        DatabaseHelper_user_activation(app).updateData_validation_state(state, "key")

    /**
     * The default of zero runs only the work that is already due on the main looper.
     */
    fun idle(time: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(time)

    fun click(view: View) {
        view.performClick()
        idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    /** Every text shown in the latest dialog, joined by newlines. */
    fun dialogText(d: Dialog = dialog()): String = texts(d.window!!.decorView).joinToString("\n")

    /**
     * Walks the view tree depth-first, so texts come in layout order and buttons count as text
     * views. Any other view adds nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
