/*
 * Robolectric tests for the agreement screens. They check GuideActivity's tip text, its link
 * opening PrivacyDetailActivity for result with request code 1, and its agree and cancel buttons
 * finishing with RESULT_OK and RESULT_CANCELED. They also check that the detail page loads the
 * asset it names and how DialogPrivacy sizes its window. Each case builds a fresh activity, so no
 * state carries between them.
 */
package com.example.qds

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    private fun guide() = Robolectric.buildActivity(GuideActivity::class.java).setup().get()

    private fun release(view: View) {
        // A bare ACTION_UP is enough for these views to act, with no preceding ACTION_DOWN.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    @Test
    fun opensWithTheTips() {
        val text = guide().findViewById<TextView>(R.id.tv_content).text.toString()
        assertTrue(text, text.contains("请务必审慎阅读《用户协议》与《隐私政策》"))
    }

    @Test
    fun linkOpensTheDetailForResult() {
        val activity = guide()
        release(activity.findViewById(R.id.tv_link))
        // The started intent is taken off the shadow's queue; if nothing was started, the result
        // is null and the next line throws.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(PrivacyDetailActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1, started.requestCode)
    }

    @Test
    fun agreeAndCancelFinishWithTheirResults() {
        for ((button, result) in listOf(R.id.tbt_agree to Activity.RESULT_OK, R.id.tbt_cancel to Activity.RESULT_CANCELED)) {
            val activity = guide()
            release(activity.findViewById(button))
            assertTrue(activity.isFinishing)
            assertEquals(result, shadowOf(activity).resultCode)
        }
    }

    @Test
    fun detailLoadsTheShippedAgreements() {
        val activity = Robolectric.buildActivity(PrivacyDetailActivity::class.java).setup().get()
        val url = shadowOf(activity.findViewById<WebView>(R.id.web_privacy)).lastLoadedUrl
        assertEquals("file:///android_asset/privacy.html", url)
        // Strips the URL prefix to leave the asset path and reads the real shipped file, so a
        // missing or renamed asset fails here.
        val page = activity.assets.open(url.substringAfter("android_asset/")).reader().readText()
        assertTrue(page, page.contains("《用户协议》") && page.contains("《隐私政策》"))
    }

    @Test
    fun dialogIs300WideAtTheHeightSet() {
        val activity = guide()
        // As GuideActivity builds it: the content first, so that show() sizes the window it made.
        fun dialog() = DialogPrivacy(activity).apply { setContentView(R.layout.dialogprivacy) }
        // setDialogHeight returns the dialog, so it chains into the pair. The default height
        // expected is 600, and the width is 300 in both cases.
        for ((dialog, height) in listOf(dialog().setDialogHeight(400f) to 400, dialog() to 600)) {
            dialog.show()
            assertTrue(dialog.isShowing)
            assertEquals(300, dialog.window!!.attributes.width)
            assertEquals(height, dialog.window!!.attributes.height)
        }
    }
}
