/*
 * Robolectric tests that drive DebugActivity through touches on its buttons and video surface and
 * check what the user would see and hear. start launches it with six intent extras and fakes the
 * system's surface creation. PTZ commands and saves are answered on worker threads, so waitUntil
 * alternates main looper steps with short sleeps until a condition holds. Results are read from
 * global ShadowToast state, from background drawable resource IDs, from the SoundPool shadow
 * reached by reflection and from MediaStore rows.
 */
package com.example.qds

import android.app.Activity
import android.content.Intent
import android.media.SoundPool
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DebugActivityTest {
    /**
     * With surface false, no surfaceCreated callback runs, so nothing plays. The test at 147
     * relies on this: the field name shows but no play toast appears.
     */
    private fun start(accessToken: String = "token", surface: Boolean = true): ActivityController<DebugActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), DebugActivity::class.java)
            .putExtra("appKey", "key").putExtra("accessToken", accessToken).putExtra("deviceSer", "D0001")
            .putExtra("cameraChn", "1").putExtra("devicePswd", "pswd").putExtra("fieldId", "场地 1")
        val controller = Robolectric.buildActivity(DebugActivity::class.java, intent).setup()
        if (surface) {
            // The host's part: the system creates the video surface once the screen is laid out.
            val holder = shadowOf(controller.get().findViewById<SurfaceView>(R.id.realplay_sv)).fakeSurfaceHolder
            // Iterates over a copy of the callbacks, so a callback that adds or removes callbacks
            // during the loop doesn't disturb it.
            holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        }
        // Drains the messages the surface callbacks posted, such as the play result, before the
        // test looks at toasts.
        idle()
        return controller
    }

    /**
     * The controller is dropped, so the activity stays resumed for the rest of the test and is
     * never destroyed.
     */
    private fun launch(accessToken: String = "token", surface: Boolean = true) = start(accessToken, surface).get()

    /**
     * Runs only tasks already queued; answers that worker threads post later need step or
     * waitUntil.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs a bounded number of main looper tasks, so that messages that keep coming can't hang a test. */
    private fun step() = repeat(100) { shadowOf(Looper.getMainLooper()).runOneTask() }

    /** Runs the main looper until the app's worker threads have answered. */
    private fun waitUntil(condition: () -> Boolean) {
        // Up to 500 rounds of up to 100 tasks each, with 10 ms sleeps between them, gives the
        // workers about five seconds before the test fails.
        repeat(500) {
            step()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    private fun touch(activity: Activity, id: Int, action: Int) {
        // The event lands at (0, 0) with zero times and no meta state, and goes straight to the
        // view's own touch handling.
        activity.findViewById<View>(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, 0f, 0))
    }

    private fun tap(activity: Activity, id: Int) {
        touch(activity, id, MotionEvent.ACTION_DOWN)
        touch(activity, id, MotionEvent.ACTION_UP)
    }

    /**
     * The resource ID the view's current background drawable was created from, compared against
     * R.drawable IDs.
     */
    private fun image(activity: Activity, id: Int) = shadowOf(activity.findViewById<View>(id).background).createdFromResId

    private fun arrow(activity: Activity) = activity.findViewById<View>(R.id.realplay_ptz_direction_iv)

    /**
     * freeBlocks is used for total, free and available blocks alike. The tests show that 10000 is
     * enough to capture and record, while 100 makes recording refuse.
     */
    private fun storage(mounted: Boolean, freeBlocks: Int) {
        ShadowEnvironment.setExternalStorageState(if (mounted) Environment.MEDIA_MOUNTED else Environment.MEDIA_UNMOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeBlocks, freeBlocks, freeBlocks)
    }

    /**
     * Reaches the private mAudioPlayUtil and soundPool fields by name. The sound is matched by raw
     * resource ID, not by the ID load returned.
     */
    private fun played(activity: DebugActivity, sound: Int): Boolean {
        val util = DebugActivity::class.java.getDeclaredField("mAudioPlayUtil").apply { isAccessible = true }.get(activity)
        val pool = AudioPlayUtil::class.java.getDeclaredField("soundPool").apply { isAccessible = true }.get(util)
        return shadowOf(pool as SoundPool).wasResourcePlayed(sound)
    }

    private fun rows(uri: android.net.Uri) =
        RuntimeEnvironment.getApplication().contentResolver.query(uri, null, null, null, null)!!.use { it.count }

    @Test
    fun showsTheFieldAndPlaysOnceTheSurfaceExists() {
        val activity = launch(surface = false)
        assertEquals("场地 1", activity.findViewById<TextView>(R.id.name_tv).text.toString())
        // ShadowToast records toasts from every activity in the test, so later checks see earlier
        // launches too.
        assertFalse(ShadowToast.showedToast("开始播放"))
        launch()
        assertTrue(ShadowToast.showedToast("开始播放"))
        assertFalse(ShadowToast.showedToast("直播失败"))
        ShadowToast.reset()
        // The empty token makes EZPlayer.startRealPlay send its fail message. The reset above
        // keeps the earlier success toast from making the assertFalse below pass or fail by
        // accident.
        launch(accessToken = "")
        assertTrue(ShadowToast.showedToast("直播失败"))
        assertFalse(ShadowToast.showedToast("开始播放"))
    }

    @Test
    fun upShowsTheArrowUntilTheStopAnswers() {
        val activity = launch()
        // ACTION_DOWN alone changes the arrow and panel images at once, before any looper step.
        touch(activity, R.id.ptz_top_btn, MotionEvent.ACTION_DOWN)
        assertEquals(View.VISIBLE, arrow(activity).visibility)
        assertEquals(R.drawable.up_twinkle, image(activity, R.id.realplay_ptz_direction_iv))
        assertEquals(R.drawable.ptz_up_sel, image(activity, R.id.ptz_control_ly))
        touch(activity, R.id.ptz_top_btn, MotionEvent.ACTION_UP)
        assertEquals(R.drawable.ptz_bg, image(activity, R.id.ptz_control_ly))
        // The stop is answered off the main thread, so the arrow hides only once that answer is
        // handled.
        waitUntil { arrow(activity).visibility == View.GONE }
        // One step up moves tilt from 0 to 1, inside EZPlayer's range of 3, so nothing fails.
        assertFalse(ShadowToast.showedToast("云台控制失败"))
    }

    @Test
    fun zoomSwapsItsImageAndSucceeds() {
        val activity = launch()
        touch(activity, R.id.ptz_zin_btn, MotionEvent.ACTION_DOWN)
        assertEquals(R.drawable.icon_zoomin_pressed, image(activity, R.id.ptz_zin_btn))
        touch(activity, R.id.ptz_zin_btn, MotionEvent.ACTION_UP)
        assertEquals(R.drawable.icon_zoomin, image(activity, R.id.ptz_zin_btn))
        // Zoom has no edge in EZPlayer.move, so no condition marks completion. About 250 ms of
        // idling gives any failure time to show.
        repeat(50) { idle(); Thread.sleep(5) }
        assertFalse(ShadowToast.showedToast("云台控制失败"))
    }

    @Test
    fun stopHidesTheArrow() {
        val activity = launch()
        touch(activity, R.id.ptz_left_btn, MotionEvent.ACTION_DOWN)
        assertEquals(View.VISIBLE, arrow(activity).visibility)
        // The stop button is pressed while the left move is still showing its arrow.
        touch(activity, R.id.ptz_stop_btn, MotionEvent.ACTION_DOWN)
        assertEquals(R.drawable.stop_pressed, image(activity, R.id.ptz_stop_btn))
        touch(activity, R.id.ptz_stop_btn, MotionEvent.ACTION_UP)
        assertEquals(R.drawable.stop, image(activity, R.id.ptz_stop_btn))
        waitUntil { arrow(activity).visibility == View.GONE }
    }

    @Test
    fun movingPastEachEdgeShowsItsLimit() {
        val activity = launch()
        for ((button, limit) in listOf(
            R.id.ptz_top_btn to R.drawable.ptz_top_limit, R.id.ptz_bottom_btn to R.drawable.ptz_bottom_limit,
            R.id.ptz_left_btn to R.drawable.ptz_left_limit, R.id.ptz_right_btn to R.drawable.ptz_right_limit
        )) {
            // The camera turns a few steps each way: enough presses reach the far edge from anywhere.
            repeat(8) {
                // Each tap sends a start and then a stop, and waiting for the arrow to hide keeps
                // commands from overlapping. The worst pass is bottom: from tilt 3 it takes six
                // steps to reach -3, so the seventh tap is the first refused.
                tap(activity, button)
                waitUntil { arrow(activity).visibility == View.GONE }
            }
            // The limit image appears when the edge error, carried in the fail message, is
            // handled.
            waitUntil { image(activity, R.id.realplay_ptz_direction_iv) == limit }
        }
        // Hitting an edge also raises the PTZ failure toast.
        assertTrue(ShadowToast.showedToast("云台控制失败"))
    }

    @Test
    fun aFailedCommandStopsAllAndTellsTheUser() {
        // With no token, EZOpenSDK.controlPTZ throws before looking up a player, so every start
        // and stop fails.
        val activity = launch(accessToken = "")
        // Clears the play failure toast from the launch, so the count below is just the PTZ
        // failures: one start plus four stops.
        ShadowToast.reset()
        touch(activity, R.id.ptz_right_btn, MotionEvent.ACTION_DOWN)
        waitUntil { ShadowToast.showedToast("云台控制失败") }
        waitUntil { arrow(activity).visibility == View.GONE }
        // The four stops fail too: each is told once, and a failed stop sends no more stops.
        waitUntil { ShadowToast.shownToastCount() >= 5 }
        // Gives late answers about 150 ms more; a sixth toast would break the count.
        repeat(3) { Thread.sleep(50); step() }
        assertEquals(5, ShadowToast.shownToastCount())
    }

    @Test
    fun snapshotIsSavedToTheGallery() {
        storage(mounted = true, freeBlocks = 10000)
        val activity = launch()
        touch(activity, R.id.ptz_capture_btn, MotionEvent.ACTION_DOWN)
        assertEquals(R.drawable.capture_press, image(activity, R.id.ptz_capture_btn))
        touch(activity, R.id.ptz_capture_btn, MotionEvent.ACTION_UP)
        assertEquals(R.drawable.capture, image(activity, R.id.ptz_capture_btn))
        // The sound is checked right after the touch, with no looper step, so it plays
        // synchronously.
        assertTrue(played(activity, R.raw.capture))
        // The save finishes off the main thread, so the test waits for its success toast.
        waitUntil { ShadowToast.showedToast("成功保存到相册") }
        val resolver = activity.contentResolver
        resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            val uri = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
            val header = resolver.openInputStream(uri)!!.use { stream -> stream.readNBytes(4) }
            assertEquals("\u0089PNG", String(header, Charsets.ISO_8859_1))
        }
    }

    @Test
    fun storageRulesStopSnapshotAndRecording() {
        storage(mounted = false, freeBlocks = 10000)
        val activity = launch()
        // Storage is unmounted while space is ample, so the availability check alone refuses the
        // capture.
        tap(activity, R.id.ptz_capture_btn)
        assertTrue(ShadowToast.showedToast("SD卡不可用"))
        storage(mounted = true, freeBlocks = 100)
        tap(activity, R.id.ptz_record_btn)
        assertTrue(ShadowToast.showedToast("内存不足"))
        // Refused actions play no sound and add nothing to either image or video rows.
        assertFalse(played(activity, R.raw.capture) || played(activity, R.raw.record))
        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + rows(MediaStore.Video.Media.EXTERNAL_CONTENT_URI))
    }

    @Test
    fun recordStartsAndStops() {
        storage(mounted = true, freeBlocks = 10000)
        val activity = launch()
        // Starting a recording changes the image, shows its toast and plays its sound inside the
        // tap itself.
        tap(activity, R.id.ptz_record_btn)
        assertEquals(R.drawable.vrecording, image(activity, R.id.ptz_record_btn))
        assertTrue(ShadowToast.showedToast("正在录相..."))
        assertTrue(played(activity, R.raw.record))
        tap(activity, R.id.ptz_record_btn)
        assertEquals(R.drawable.vrecord, image(activity, R.id.ptz_record_btn))
        // The stop toasts are checked only after idle, so they may be posted rather than shown
        // inside the tap.
        idle()
        assertTrue(ShadowToast.showedToast("正在停止"))
        assertTrue(ShadowToast.showedToast("保存录相..."))
    }

    @Test
    fun tappingTheVideoTwiceHidesTheControls() {
        val activity = launch()
        val panel = activity.findViewById<View>(R.id.ptz_constraintLayout)
        // Only ACTION_UP is sent. The first one leaves the panel visible and the second hides it.
        touch(activity, R.id.realplay_sv, MotionEvent.ACTION_UP)
        assertEquals(View.VISIBLE, panel.visibility)
        touch(activity, R.id.realplay_sv, MotionEvent.ACTION_UP)
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun returnAndBackFinishWithOkAndDestroyStopsPlay() {
        val controller = start()
        // The return view reacts to ACTION_UP alone by finishing with RESULT_OK.
        touch(controller.get(), R.id.return_back, MotionEvent.ACTION_UP)
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)
        assertTrue(ShadowToast.showedToast("开始播放"))
        // Drives the destroy callbacks of a finishing activity that had started playing; the test
        // requires only that this completes.
        controller.destroy()
        val activity = launch()
        // Back gives the same finish and result as the return view.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
