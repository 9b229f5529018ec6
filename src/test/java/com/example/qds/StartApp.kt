package com.example.qds

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.FileOutputStream

/**
 * Starts the app's screen named by -Dscreen (GuideActivity by default) as Android would, prints
 * the texts and toasts it shows and writes a picture of it to target/SCREEN.png. Not a test: the
 * README's start command runs it, and the plain test command leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * Runs as a test only so that Robolectric supplies Android.
     */
    @Test
    fun start() {
        val screen = System.getProperty("screen", "GuideActivity")
        // -Dscreen takes the simple class name, as in -Dscreen=DebugActivity. Class.forName throws
        // if there is no such class.
        val intent = Intent().setClassName(RuntimeEnvironment.getApplication(), "com.example.qds.$screen")
        for (extra in listOf("appKey", "accessToken", "deviceSer", "cameraChn", "devicePswd", "fieldId")) {
            // Only properties that are given become extras; the screen sees the others as missing.
            System.getProperty(extra)?.let { intent.putExtra(extra, it) }
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(type, intent).setup().get()
        // The system's part: it hands the screen its video surface once laid out.
        activity.findViewById<SurfaceView>(R.id.realplay_sv)?.let {
            val holder = shadowOf(it).fakeSurfaceHolder
            holder.callbacks.toList().forEach { callback -> callback.surfaceCreated(holder) }
        }
        // Runs the posted work, so its toasts and texts are there to print.
        shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        printTexts(root)
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        // setup() has laid the window out. A zero width or height would make createBitmap throw.
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // NATIVE graphics mode makes draw give real pixels.
        root.draw(Canvas(picture))
        // The path is relative to the working directory: without a target folder there,
        // FileOutputStream throws.
        FileOutputStream("target/$screen.png").use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/$screen.png")
    }

    private fun printTexts(view: View) {
        // isShown leaves out views that are hidden themselves or under a hidden parent.
        if (view is TextView && view.isShown && view.text.isNotEmpty()) println("text: " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
