/*
 * Tests finding a scanned card's photo by its code in the dialog that img_get_crt opens, and
 * sharing that photo. findDialog stores one card through AppTest.scanned, writes a small JPEG
 * under Pictures and opens the dialog. search types a code and presses the search button. A found
 * card shows its operation id and date with its image, and sharing goes through a chooser that
 * carries a content URI.
 */
package com.dallaro.crtscandz

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.makeramen.roundedimageview.RoundedDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CardPhotoTest : AppTest() {

    private val code = "123456789012345"

    /** The card is stored in operation 1, its photo lies in Pictures, and the find dialog is open. */
    private fun findDialog(): Dialog {
        // As on a device, Pictures lies in the shared storage that external-path names.
        val storage = RuntimeEnvironment.getTempDirectory().create("storage")
        // The storage root and the public directories both point at one temp folder, so the
        // Pictures folder the app reads is the one the test writes.
        ShadowEnvironment.setExternalStorageDirectory(storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)
        scanned(listOf(code))
        // The photo sits in shared storage, so the permission to read images is granted before the
        // dialog looks for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        // The file name is the type of position 7 with underscores for spaces, followed by the
        // card code.
        File(pictures, "Mobilis_2000_2_lignes_$code.jpg").outputStream().use {
            // An 8x8 bitmap is enough to give the dialog an image to decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 50, it)
        }
        click(phone().img_get_crt)
        return dialog()
    }

    private fun search(dialog: Dialog, text: String) {
        dialog.findViewById<EditText>(R.id.edittext_code_card_get_card).setText(text)
        click(dialog.findViewById(R.id.btn_get_code_crt))
    }

    @Test
    fun aStoredPhotoIsShownWithItsOperationAndShared() {
        val dialog = findDialog()
        // The code is typed in the spaced groups the screen shows, and it still matches the stored
        // code.
        search(dialog, "1234 5678 9012 345")
        val today = SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(Date())
        // Id°1 is the operation the card was stored in, followed by today's date in the form the
        // app stores.
        assertEquals("Id°1($today)", dialog.findViewById<TextView>(R.id.textview_crt_info).text.toString())
        assertNotNull((dialog.findViewById<ImageView>(R.id.imageView_crt).drawable as RoundedDrawable).sourceBitmap)

        click(dialog.findViewById(R.id.btn_share_photo))
        val chooser = shadowOf(main.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/jpg", share.type)
        // The URI uses the app's file-provider authority and its pictures path, because other apps
        // receive a content URI rather than a file path.
        assertEquals(Uri.parse("content://com.dallaro.crtscandz/pictures/Mobilis_2000_2_lignes_$code.jpg"),
            share.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }

    @Test
    fun anUnknownOrEmptyCodeGivesItsMessage() {
        val dialog = findDialog()
        // An unknown code gives the not-found toast and leaves the info text empty, and sharing
        // then finds no card either.
        search(dialog, "999999999999999")
        assertEquals("البطاقة غير موجودة", toast())
        assertEquals("", dialog.findViewById<TextView>(R.id.textview_crt_info).text.toString())
        click(dialog.findViewById(R.id.btn_share_photo))
        assertEquals("البطاقة غير موجودة", toast())
        // A blank search asks for a code instead of searching.
        search(dialog, " ")
        assertEquals("قم بادخال رقم البطاقة من فضلك", toast())
    }
}
