/*
 * Shows a live camera stream on a SurfaceView and lets the user pan, tilt, zoom, take snapshots
 * and record clips through EZOpenSDK. Launch extras supply the key, token, device serial, channel
 * and password, which onCreate reads before it sets up the library, the player and the views, in
 * that order. Playback starts only when the surface exists, through the SurfaceHolder callbacks.
 * Camera commands and snapshots run on short-lived worker threads and report back through a
 * main-looper Handler or runOnUiThread, because views may only be touched on the main thread. One
 * touch listener routes every button by view id and by press or release.
 */
package com.example.qds

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.transition.TransitionManager
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.videogo.exception.BaseException
import com.videogo.exception.InnerException
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZConstants.EZPTZAction
import com.videogo.openapi.EZConstants.EZPTZCommand
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZOpenSDKListener
import com.videogo.openapi.EZPlayer
import com.videogo.util.MediaScanner
import com.videogo.util.SDCardUtil
import com.videogo.util.Utils

/**
 * Acts as its own SurfaceHolder.Callback, so playback follows the surface lifecycle rather than
 * the activity lifecycle.
 */
class DebugActivity : AppCompatActivity(), SurfaceHolder.Callback {
    /**
     * The fields from appKey through fieldId are filled from launch extras in onCreate and read
     * later by initSDK, initPlayer, ptzOption and initView.
     */
    private var appKey: String? = null
    private var accessToken: String? = null
    private var deviceSer: String? = null
    /**
     * Starts at 1, but onCreate always overwrites it with the parsed cameraChn extra.
     */
    private var cameraChn: Int = 1
    private var devicePswd: String? = null
    private var fieldId: String? = null

    /**
     * Created in initPlayer; the isInitialized checks in ptzOption and the surface callbacks keep
     * those paths from touching it before then.
     */
    private lateinit var mEZPlayer: EZPlayer

    // 设备抓图
    private var mAudioPlayUtil: AudioPlayUtil? = null

    // 云台控制按钮
    private lateinit var ptzReturnBtn: ImageButton
    /**
     * These buttons are bound in initView, which also attaches the shared touch listener to each
     * of them.
     */
    private lateinit var ptzTopBtn: ImageButton
    private lateinit var ptzBottomBtn: ImageButton
    private lateinit var ptzLeftBtn: ImageButton
    private lateinit var ptzRightBtn: ImageButton
    private lateinit var ptzZoomInBtn: ImageButton
    private lateinit var ptzZoomOutBtn: ImageButton
    private lateinit var ptzCaptureBtn: ImageButton
    private lateinit var ptzRecordBtn: ImageButton
    private lateinit var ptzStopBtn: ImageButton

    // 推流相关
    lateinit var mRealPlaySv: SurfaceView // 推流视频
    /**
     * Set in initPlayer and runPlayer, and replaced by the holder passed to surfaceCreated and
     * surfaceChanged.
     */
    lateinit var mRealPlaySh: SurfaceHolder
    /**
     * Runs on the main looper so that both the player and the ptzOption worker threads can post
     * results that then update toasts and views safely.
     */
    private lateinit var mHandler: Handler
    private lateinit var mOnTouchListener: View.OnTouchListener // 回调事件
    // 用拖动的效果展示控制云台ui
    private lateinit var contentLayout: ConstraintLayout

    /**
     * Flipped on each tap of the video surface; its value before the flip decides whether the
     * control layout is shown or hidden.
     */
    private var ptzIsShow = true // 云台ui变量
    private lateinit var mRealPlayPtzDirectionIv: ImageView // 显示移动方向
    /**
     * True only between a start that the player accepted and the next stopRecord; it decides
     * whether a record tap starts or stops.
     */
    private var isRecording = false // 判断是否正在录像

    private lateinit var mTextViewNm: TextView // 当前房间
    private lateinit var mPtzControlLy: LinearLayout // 云台方向控制

    /**
     * The shared library instance, fetched in initPlayer after initSDK has run; it gives the
     * token, creates the player, sends PTZ commands and logs out in stopPlayer.
     */
    private lateinit var mEzvizSDK: EZOpenSDK
    /**
     * The order matters: the theme goes before setContentView, the extras before initSDK, and
     * initPlayer before initView, because initView uses mRealPlaySv, which initPlayer binds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 横竖屏
        val mConfiguration: Configuration = this.resources.configuration // 获取设置的配置信息


        // Only landscape and portrait pick a theme; any other orientation keeps the manifest
        // theme, and the keyboard branches change nothing.
        if (mConfiguration.orientation
            == Configuration.ORIENTATION_LANDSCAPE
        ) {
            setTheme(R.style.AppTheme_FullScreen)
        } else if (mConfiguration.orientation
            == Configuration.ORIENTATION_PORTRAIT
        ) {
            setTheme(R.style.AppTheme_NoActionBar)
        } else if (mConfiguration.hardKeyboardHidden
            == Configuration.HARDKEYBOARDHIDDEN_YES
        ) {
        } else if (mConfiguration.hardKeyboardHidden
            == Configuration.HARDKEYBOARDHIDDEN_NO
        ) {
        }

        // setTheme calls above must come before this inflation for the chosen theme to apply.
        setContentView(R.layout.activity_debug)

        // 云台控制ui的主layout
        contentLayout =
            findViewById(R.id.ptz_constraintLayout)


        // Missing string extras become null and reach the library as null.
        appKey = intent.getStringExtra("appKey")
        accessToken = intent.getStringExtra("accessToken")
        deviceSer = intent.getStringExtra("deviceSer")
        // The cameraChn extra must be present and hold a decimal string such as "1"; when it is
        // absent, the !! throws, and a non-numeric value makes toInt throw, so onCreate fails.
        cameraChn =
            intent.getStringExtra("cameraChn")!!.toInt()
        devicePswd = intent.getStringExtra("devicePswd")
        fieldId = intent.getStringExtra("fieldId")

        mAudioPlayUtil = AudioPlayUtil(application)

        // initLib runs with appKey before initPlayer asks EZOpenSDK for its instance.
        initSDK()

        initPlayer()

        // view 初始化
        initView()

    }

    /**
     * Returns RESULT_OK with an empty Intent, the same result the return_back button sends when it
     * is released.
     */
    override fun onBackPressed() {
        // 返回上个页面的回调
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    /**
     * Playback is stopped, the player released and the session logged out once the activity is
     * going away.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopPlayer()
    }



    /**
     * P2P is enabled before initLib, so the setting is in place when the library initialises.
     */
    private fun initSDK() {
        EZOpenSDK.enableP2P(true)
        EZOpenSDK.initLib(application, appKey)
    }

    /**
     * Hands the token to the SDK, creates the player for this serial and channel, and attaches the
     * password, the handler and the surface; playback itself waits for surfaceCreated.
     */
    private fun initPlayer() {
        mEzvizSDK = EZOpenSDK.getInstance()
        mEzvizSDK.setAccessToken(accessToken)
        mEZPlayer = mEzvizSDK.createPlayer(deviceSer, cameraChn)
        // 设备密码
        mEZPlayer.setPlayVerifyCode(devicePswd)
        // Turns message codes from the player and from ptzOption into toasts and updates to the
        // direction indicator.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    // Codes 102 and 103 each show a fixed toast; any code not listed here is
                    // ignored.
                    102 -> Toast.makeText(
                        this@DebugActivity,
                        "开始播放",
                        Toast.LENGTH_SHORT
                    ).show()
                    103 -> Utils.showToast(
                        this@DebugActivity,
                        "直播失败"
                    )
                    // 云台停止命令成功
                    123 -> setPtzDirectionIv(-1, msg.arg1)
                    // 云台控制命令失败
                    124 -> {
                        // After a failed command, all four directions are stopped so that no pan
                        // or tilt keeps running. Each call starts its own thread and reports back
                        // through this same handler. A failed stop carries its action in obj and
                        // sends no more stops, so an unreachable camera is told of once per stop.
                        if (msg.obj !== EZPTZAction.EZPTZActionSTOP) {
                            ptzOption(
                                EZConstants.EZPTZCommand.EZPTZCommandUp,
                                EZPTZAction.EZPTZActionSTOP
                            )
                            ptzOption(
                                EZConstants.EZPTZCommand.EZPTZCommandDown,
                                EZPTZAction.EZPTZActionSTOP
                            )
                            ptzOption(
                                EZConstants.EZPTZCommand.EZPTZCommandLeft,
                                EZPTZAction.EZPTZActionSTOP
                            )
                            ptzOption(
                                EZConstants.EZPTZCommand.EZPTZCommandRight,
                                EZPTZAction.EZPTZActionSTOP
                            )
                        }
                        // The toast is shown for every failure, including failed stop commands.
                        Utils.showToast(
                            this@DebugActivity,
                            "云台控制失败"
                        )
                        // ptzOption leaves arg1 at 0, so for its failures this call only hides the
                        // direction indicator; when arg1 holds one of the four limit codes, the
                        // matching limit image is shown instead.
                        setPtzDirectionIv(-1, msg.arg1)
                        if (msg.arg1 == 380515 || msg.arg1 == 380516 || msg.arg1 == 380517 || msg.arg1 == 380518) { // 当达到云台的左上右下的最大位置后不能再操作
                            //表示云台上下左右移动已达到极限
                            setPtzDirectionIv(-1, msg.arg1)
                        }
                    }
                    // Codes 125, 126 and 127 each show a connecting toast that differs only in its
                    // dots.
                    125 -> Toast.makeText(
                        this@DebugActivity,
                        "正在连接. ",
                        Toast.LENGTH_SHORT
                    ).show()
                    126 -> Toast.makeText(
                        this@DebugActivity,
                        "正在连接...",
                        Toast.LENGTH_SHORT
                    ).show()
                    127 -> Toast.makeText(
                        this@DebugActivity,
                        "正在连接.... ",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        // From here the player posts its status messages to mHandler.
        mEZPlayer.setHandler(mHandler)

        // Registering this activity as a callback makes surfaceCreated start playback once the
        // surface is ready.
        mRealPlaySv = findViewById<SurfaceView>(R.id.realplay_sv)
        mRealPlaySh = mRealPlaySv.getHolder()
        mEZPlayer.setSurfaceHold(mRealPlaySh)
        mRealPlaySh.addCallback(this)
    }

    /**
     * Called from surfaceCreated; it binds the surface again and then starts the stream and its
     * audio.
     */
    private fun runPlayer() {
        mRealPlaySv = findViewById(R.id.realplay_sv)
        mRealPlaySh = mRealPlaySv.getHolder()
        mEZPlayer.setSurfaceHold(mRealPlaySh)
        mRealPlaySh.addCallback(this)

        // Sound is opened only after the live stream has been started.
        mEZPlayer.startRealPlay()

        mEZPlayer.openSound()
    }

    /**
     * Stops the stream, releases the player and then logs out; after this the player must not be
     * used again.
     */
    private fun stopPlayer() {
        mEZPlayer.stopRealPlay()
        mEZPlayer.release()
        mEzvizSDK.logout()
    }

    /**
     * Checks storage and space, plays the shutter sound, then grabs and saves the frame on a
     * worker thread.
     */
    private fun onCapturePicBtnClick() {
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(this, "SD卡不可用")
            return
        }
        // 剩余空间至少 10 MB
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(this, "内存不足")
            return
        }


        if (mAudioPlayUtil != null) {
            mAudioPlayUtil!!.playAudioFile(mAudioPlayUtil!!.getCAPTURE_SOUND())
        }

        if (mEZPlayer == null) {
            Toast.makeText(this, "抓图失败 ", Toast.LENGTH_SHORT).show()
            return
        }

        // capturePicture and the MediaStore write run off the main thread, so all toasts go
        // through runOnUiThread.
        val thread: Thread = object : Thread() {
            override fun run() {
                val bmp: Bitmap? = mEZPlayer.capturePicture()
                if (bmp != null) {
                    try {
                        // The current time in milliseconds gives a digit string, which is used as
                        // the image's display name.
                        val picPath: String = System.currentTimeMillis().toString()
                        if (TextUtils.isEmpty(picPath)) {
                            return
                        }

                        // When savePic returns null it has already shown its own toast; the
                        // finally block still recycles the bitmap.
                        val uri = savePic(bmp, picPath) ?: return
                        // The new row's file path is passed to the media scanner so that the image
                        // shows up in galleries.
                        MediaScanner(this@DebugActivity).scanFile(getRealPathFromURI(this@DebugActivity, uri), "jpg")
                        runOnUiThread {
                            Toast.makeText(
                                this@DebugActivity,
                                "已经保存 ", Toast.LENGTH_SHORT
                            ).show()
                        }
                    } catch (e: InnerException) {
                        e.printStackTrace()
                    } finally {
                        // 回收截图并结束线程
                        bmp.recycle()
                        // Because finally ends with return, the failure toast below runs only when
                        // capturePicture gave no bitmap.
                        return
                    }
                }
                runOnUiThread {
                    Toast.makeText(
                        this@DebugActivity,
                        "抓图失败, 检查是否开启了硬件解码 ", Toast.LENGTH_SHORT
                    ).show()
                }
                super.run()
            }
        }
        thread.start()
    }


    /**
     * Inserts a new image row into shared storage, then streams the bitmap into it as PNG. PNG
     * ignores the quality value of 100. If the row or its stream could not be opened, "文件为空" is
     * shown. Any exception while writing shows "保存失败". This is called from a worker thread, so
     * toasts go through runOnUiThread. Returns the saved row, or null if nothing was saved.
     */
    fun savePic(b: Bitmap, strFileName: String?): Uri? {
        val values = ContentValues()
        values.put(
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            strFileName
        )
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Qunding Captures")
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // insert returns null when no row can be made; the stream below is then null and the
        // "文件为空" branch is taken.
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        val stream = uri?.let { contentResolver.openOutputStream(it) }

        try {
            if (stream != null) {
                // The stream is flushed and closed before the success toast and the return of the
                // uri.
                b.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.flush()
                stream.close()
                runOnUiThread {
                    Toast.makeText(this@DebugActivity, "成功保存到相册", Toast.LENGTH_SHORT).show()
                }
                return uri
            } else {
                this@DebugActivity.runOnUiThread {
                    Toast.makeText(this@DebugActivity, "文件为空", Toast.LENGTH_SHORT).show()
                }
            }
        } catch (e: Exception) {
            // The stream is closed on a write error as well; a row that was already inserted stays
            // in place.
            stream?.close()
            runOnUiThread {
                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show()
            }
        }
        return null
    }


    /**
     * UI init
     */
    private fun initView() {
        // Binds the title, the PTZ pad and the direction indicator, then builds the one touch
        // listener that every button and the video surface share.
        mTextViewNm = findViewById(R.id.name_tv)
        mPtzControlLy = findViewById(R.id.ptz_control_ly)
        mRealPlayPtzDirectionIv = findViewById(R.id.realplay_ptz_direction_iv)
        ///标题展示
        mTextViewNm.text = fieldId

        // Returning true for every event consumes the press, which is what lets each view receive
        // the matching ACTION_UP.
        mOnTouchListener = object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (v.id) {

                    R.id.return_back -> {
                    }
                    R.id.ptz_top_btn -> {
                    }
                    R.id.ptz_bottom_btn -> {
                    }
                    R.id.ptz_left_btn -> {
                    }
                    R.id.ptz_right_btn -> {
                    }
                    R.id.ptz_record_btn -> {
                    }
                    R.id.ptz_stop_btn -> {
                    }
                    R.id.ptz_zin_btn -> {
                    }
                    R.id.ptz_zout_btn -> {
                    }
                    R.id.ptz_capture_btn -> {
                    }
                    else -> {
                    }
                }
                // Direction and zoom buttons act while held: ACTION_DOWN sends a START and
                // ACTION_UP sends the matching STOP. Capture, record and return act on release.
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> when (v.id) {
                        // Each direction code passed to setPtzDirectionIv places the flashing
                        // arrow: 0 at the top, 1 at the bottom, 2 on the left and 3 on the right.
                        R.id.ptz_top_btn -> {
                            //透明背景图  只用来显示鼠标按下的区域
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_up_sel)
                            //移动的方向为向上
                            setPtzDirectionIv(0)
                            //调用SDK云台控制
                            ptzOption(
                                EZPTZCommand.EZPTZCommandUp,
                                EZPTZAction.EZPTZActionSTART
                            )
                        }
                        R.id.ptz_bottom_btn -> {
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bottom_sel)
                            setPtzDirectionIv(1)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandDown,
                                EZPTZAction.EZPTZActionSTART
                            )
                        }
                        R.id.ptz_left_btn -> {
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_left_sel)
                            setPtzDirectionIv(2)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandLeft,
                                EZPTZAction.EZPTZActionSTART
                            )
                        }
                        R.id.ptz_right_btn -> {
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_right_sel)
                            setPtzDirectionIv(3)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandRight,
                                EZPTZAction.EZPTZActionSTART
                            )
                        }
                        // Zoom presses change only the button image; they neither move the
                        // direction indicator nor change the pad background.
                        R.id.ptz_zout_btn -> {
                            //缩小
                            ptzZoomOutBtn.setBackgroundResource(R.drawable.icon_zoomout_pressed)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandZoomOut,
                                EZPTZAction.EZPTZActionSTART
                            )
                        }
                        R.id.ptz_zin_btn -> {
                            //放大
                            ptzZoomInBtn.setBackgroundResource(R.drawable.icon_zoomin_pressed)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandZoomIn,
                                EZPTZAction.EZPTZActionSTART
                            )
                        }
                        // Sends a STOP for each of the four directions, each on its own worker
                        // thread; its release only restores the button image.
                        R.id.ptz_stop_btn -> {
                            //停止
                            ptzStopBtn.setBackgroundResource(R.drawable.stop_pressed)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandUp,
                                EZPTZAction.EZPTZActionSTOP
                            )
                            ptzOption(
                                EZPTZCommand.EZPTZCommandDown,
                                EZPTZAction.EZPTZActionSTOP
                            )
                            ptzOption(
                                EZPTZCommand.EZPTZCommandLeft,
                                EZPTZAction.EZPTZActionSTOP
                            )
                            ptzOption(
                                EZPTZCommand.EZPTZCommandRight,
                                EZPTZAction.EZPTZActionSTOP
                            )
                        }
                        // Capture and record only show a pressed image on touch down; the action
                        // itself runs on release.
                        R.id.ptz_record_btn -> ptzRecordBtn.setBackgroundResource(R.drawable.vrecording)
                        R.id.ptz_capture_btn -> ptzCaptureBtn.setBackgroundResource(R.drawable.capture_press)
                    }
                    // Releasing a direction button resets the pad background and stops that
                    // direction; a successful stop then hides the arrow through handler code 123.
                    MotionEvent.ACTION_UP -> when (v.id) {
                        R.id.ptz_top_btn -> {
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandUp,
                                EZPTZAction.EZPTZActionSTOP
                            )
                        }
                        R.id.ptz_bottom_btn -> {
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandDown,
                                EZPTZAction.EZPTZActionSTOP
                            )
                        }
                        R.id.ptz_left_btn -> {
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandLeft,
                                EZPTZAction.EZPTZActionSTOP
                            )
                        }
                        R.id.ptz_right_btn -> {
                            mPtzControlLy.setBackgroundResource(R.drawable.ptz_bg)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandRight,
                                EZPTZAction.EZPTZActionSTOP
                            )
                        }
                        R.id.ptz_stop_btn -> ptzStopBtn.setBackgroundResource(R.drawable.stop)
                        R.id.ptz_zout_btn -> {
                            ptzZoomOutBtn.setBackgroundResource(R.drawable.icon_zoomout)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandZoomOut,
                                EZPTZAction.EZPTZActionSTOP
                            )
                        }
                        R.id.ptz_zin_btn -> {
                            ptzZoomInBtn.setBackgroundResource(R.drawable.icon_zoomin)
                            ptzOption(
                                EZPTZCommand.EZPTZCommandZoomIn,
                                EZPTZAction.EZPTZActionSTOP
                            )
                        }
                        // Since ptzIsShow starts true, the first tap sets the layout to VISIBLE
                        // and the flag to false, and the second tap sets it to GONE;
                        // beginDelayedTransition animates each change.
                        R.id.realplay_sv -> {
                            // 布局滑进滑出

                            TransitionManager.beginDelayedTransition(contentLayout)
                            // 判断ui是否为显示状态
                            if (ptzIsShow) contentLayout.visibility = View.VISIBLE else contentLayout.visibility = View.GONE
                            ptzIsShow = !ptzIsShow
                        }
                        R.id.return_back -> {
                            val intent = Intent()

                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        //抓拍的最终状态
                        R.id.ptz_capture_btn -> {
                            onCapturePicBtnClick()
                            val view: ImageButton = findViewById(R.id.ptz_capture_btn)
                            view.setBackgroundResource(R.drawable.capture)
                        }
                        //录像的最终状态
                        R.id.ptz_record_btn -> onRecordBtnClick()
                    }
                }
                // Returned for every view and action, including the id branches that do nothing.
                return true
            }

        }
        // The listener can name ptzZoomOutBtn and its siblings because each is assigned below,
        // within this same call, before any touch can arrive.
        mRealPlaySv.setOnTouchListener(mOnTouchListener)
        ptzReturnBtn = findViewById(R.id.return_back)
        ptzReturnBtn.setOnTouchListener(mOnTouchListener)
        ptzTopBtn = findViewById(R.id.ptz_top_btn)
        ptzTopBtn.setOnTouchListener(mOnTouchListener)
        ptzBottomBtn = findViewById(R.id.ptz_bottom_btn)
        ptzBottomBtn.setOnTouchListener(mOnTouchListener)
        ptzLeftBtn = findViewById(R.id.ptz_left_btn)
        ptzLeftBtn.setOnTouchListener(mOnTouchListener)
        ptzRightBtn = findViewById(R.id.ptz_right_btn)
        ptzRightBtn.setOnTouchListener(mOnTouchListener)
        ptzZoomInBtn = findViewById(R.id.ptz_zin_btn)
        ptzZoomInBtn.setOnTouchListener(mOnTouchListener)
        ptzZoomOutBtn = findViewById(R.id.ptz_zout_btn)
        ptzZoomOutBtn.setOnTouchListener(mOnTouchListener)
        ptzCaptureBtn = findViewById(R.id.ptz_capture_btn)
        ptzCaptureBtn.setOnTouchListener(mOnTouchListener)
        ptzRecordBtn = findViewById(R.id.ptz_record_btn)
        ptzRecordBtn.setOnTouchListener(mOnTouchListener)
        ptzStopBtn = findViewById(R.id.ptz_stop_btn)
        ptzStopBtn.setOnTouchListener(mOnTouchListener)
    }

    /**
     * 显示和隐藏方向
     *
     * @param errorCode 错误码
     * @param code      方向上下左右
     */
    private fun setPtzDirectionIv(code: Int, errorCode: Int = 0) {
        // With code 0 to 3 and errorCode 0, a flashing arrow is shown; with a non-zero errorCode,
        // a limit image is shown; with code -1 and errorCode 0, the indicator is hidden. For
        // example, (2, 0) pins left_twinkle to the parent's left edge, centred vertically.
        if (code != -1 && errorCode == 0) {
            //获取布局相对父布局的位置的对象
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            when (code) {
                0 -> {
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.up_twinkle)
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    mRealPlayPtzDirectionIv.layoutParams = params
                }
                1 -> {
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.down_twinkle)
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.realplay_sv)
                    mRealPlayPtzDirectionIv.layoutParams = params
                }
                2 -> {
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.left_twinkle)
                    params.addRule(RelativeLayout.CENTER_VERTICAL)
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    mRealPlayPtzDirectionIv.layoutParams = params
                }
                3 -> {
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.right_twinkle)
                    params.addRule(RelativeLayout.CENTER_VERTICAL)
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    mRealPlayPtzDirectionIv.layoutParams = params
                }
            }
            mRealPlayPtzDirectionIv.visibility = View.VISIBLE
        } else if (errorCode != 0) {
            // The cast needs mRealPlaySv to sit inside a RelativeLayout; its width or height sizes
            // the limit bar so that it spans the video.
            val params: RelativeLayout.LayoutParams =
                mRealPlaySv.getLayoutParams() as RelativeLayout.LayoutParams
            when (errorCode) {
                380515 -> {
                    //表示已达到云台最上面
                    val limitParams = RelativeLayout.LayoutParams(
                        params.width,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_top_limit)
                    limitParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    limitParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    mRealPlayPtzDirectionIv.layoutParams = limitParams
                }
                380516 -> {
                    //表示已达到云台最下面
                    val limitParams = RelativeLayout.LayoutParams(
                        params.width,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_bottom_limit)
                    limitParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    limitParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.realplay_sv)
                    mRealPlayPtzDirectionIv.layoutParams = limitParams
                }
                380517 -> {
                    //表示已达到云台最左面
                    val limitParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        params.height
                    )
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_left_limit)
                    limitParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    limitParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                    mRealPlayPtzDirectionIv.layoutParams = limitParams
                }
                380518 -> {
                    //表示已达到云台最右面
                    val limitParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        params.height
                    )
                    mRealPlayPtzDirectionIv.setBackgroundResource(R.drawable.ptz_right_limit)
                    limitParams.addRule(RelativeLayout.CENTER_VERTICAL)
                    limitParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    mRealPlayPtzDirectionIv.layoutParams = limitParams
                }
            }
            // An errorCode other than the four limit codes keeps the current image and position
            // but still makes the indicator visible.
            mRealPlayPtzDirectionIv.visibility = View.VISIBLE
        } else {
            mRealPlayPtzDirectionIv.visibility = View.GONE
        }
    }

    private fun zoomIn() {


    }

    private fun zoomOut() {

    }

    fun smartMessage(lazyMessage: () -> Any) {
    }

    /**
     * 云台控制 移动
     *
     * @param command 命令 上下左右
     * @param action  启动 停止
     */
    private fun ptzOption(command: EZPTZCommand, action: EZPTZAction) {
        // If the player is not set up yet, no thread is started; a toast is shown instead and the
        // indicator is hidden.
        if (this::mEZPlayer.isInitialized) {
            //该接口为同步接口，不能在主线程中直接调用，需要单独的线程。
            val thread = Thread(Runnable {
                //定义速度
                var speed: Int =
                    2
                //如果是调焦的话  速度定义为一
                if (command === EZPTZCommand.EZPTZCommandZoomIn || command === EZPTZCommand.EZPTZCommandZoomOut) {
                    // Moves use speed 2 and zoom uses speed 1, so a move sends (command, action,
                    // 2) and a zoom sends (command, action, 1).
                    speed = 1
                }
                //定义状态
                var status = false
                // A thrown BaseException leaves status false, so it is reported the same way as a
                // command the camera refused.
                try {
                    status = mEzvizSDK.controlPTZ(
                        deviceSer,
                        cameraChn,
                        command,
                        action,
                        speed
                    )
                } catch (e: BaseException) {
                    e.printStackTrace()
                }


                //命令失败 发送消息
                if (status == false) {
                    // Failures go out as code 124 with the action in obj and arg1 left at 0; the
                    // handler uses obj to avoid sending stops in reply to a failed stop.
                    val msg = Message.obtain()
                    msg.what = 124
                    msg.obj = action
                    mHandler.sendMessage(msg)
                } else {
                    //命令成功的话
                    if (action === EZPTZAction.EZPTZActionSTOP) {
                        // A successful START posts nothing; only a successful STOP posts 123,
                        // which hides the direction arrow.
                        val msg = Message.obtain()
                        msg.what = 123
                        mHandler.sendMessage(msg)
                    }
                }
            })
            thread.start()
        } else {
            Utils.showToast(this, "SDK未初始化成功")
            setPtzDirectionIv(-1, 0)
        }
    }

    /**
     * Looks up the DATA column for the given content uri; when the query gives no cursor, the
     * uri's own path is returned instead.
     */
    private fun getRealPathFromURI(context: Context, contentUri: Uri): String? {
        var result: String? = null
        var cursor = context.contentResolver.query(contentUri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)

        if (cursor == null) {
            result = contentUri.path
        } else {
            // The first row is read, and the cursor is closed before returning.
            cursor.moveToFirst()
            val idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            result = cursor.getString(idx)
            cursor.close()
        }

        return result
    }


    /**
     * if is recording stop it else start it
     */
    private fun onRecordBtnClick() {
        // Acts as a toggle: while recording, it stops and clears the flag; otherwise it checks
        // storage and starts a new recording.
        if (isRecording) {
            stopRecord()
            isRecording = false
            return
        }
        //判断sdcard是否被挂载
        if (!SDCardUtil.isSDCardUseable()) {
            Utils.showToast(this, "SD卡不可用")
            return
        }
        // 剩余空间至少 10 MB
        if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
            Utils.showToast(this, "内存不足")
            return
        }
        if (mEZPlayer == null) {
            return
        }
        val recordPath: String = System.currentTimeMillis().toString()

        // A video row is inserted in shared storage first, so the player gets a real file path; if
        // the insert fails, filePath is null.
        val values = ContentValues()
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, recordPath)
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Qunding Captures")
        values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
        val uri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        val filePath = uri?.let { getRealPathFromURI(this, it) }
        // The download callbacks only show toasts, each posted through runOnUiThread.
        mEZPlayer.setStreamDownloadCallback(object : EZOpenSDKListener.EZStreamDownloadCallback {
            override fun onSuccess(filePath: String) {
                runOnUiThread {
                    Toast.makeText(this@DebugActivity, "保存录相...", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onError(e: EZOpenSDKListener.EZStreamDownloadError) {
                runOnUiThread {
                    Toast.makeText(this@DebugActivity, "录相失败", Toast.LENGTH_SHORT).show()
                }
            }
        })
        // isRecording becomes true only when the player accepts the file, so a failed start leaves
        // the button ready to start again, with its idle image back.
        if (mEZPlayer.startLocalRecordWithFile(filePath)) {
            isRecording = true
            if (mAudioPlayUtil != null) {
                mAudioPlayUtil!!.playAudioFile(mAudioPlayUtil!!.getRECORD_SOUND())
            }
            ptzRecordBtn.setBackgroundResource(R.drawable.vrecording)
            runOnUiThread { Toast.makeText(this, "正在录相...", Toast.LENGTH_LONG).show() }
        } else {
            runOnUiThread { Toast.makeText(this, "录相失败", Toast.LENGTH_SHORT).show() }
            ptzRecordBtn.setBackgroundResource(R.drawable.vrecord)
            if (isRecording) {
                stopRecord()
            }
        }
    }

    /**
     * Returns at once unless a recording is running, so a repeated call after a stop does nothing.
     */
    private fun stopRecord() {
        if (mEZPlayer == null || !isRecording) {
            return
        }
        if (mAudioPlayUtil != null) {
            mAudioPlayUtil!!.playAudioFile(mAudioPlayUtil!!.getRECORD_SOUND())
        }
        // The stop sound plays first, and then the player closes the local file before the flag
        // and the idle image are reset.
        mEZPlayer.stopLocalRecord()
        isRecording = false
        ptzRecordBtn.setBackgroundResource(R.drawable.vrecord)
        runOnUiThread {
            Toast.makeText(this, "正在停止", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * Keeps the player and mRealPlaySh on the current holder after a size or format change.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (this::mEZPlayer.isInitialized) {
            mEZPlayer.setSurfaceHold(holder)
            mRealPlaySh = holder
        }
    }

    /**
     * The player is detached from the surface so that it stops drawing into a surface that no
     * longer exists.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (this::mEZPlayer.isInitialized) {
            mEZPlayer.setSurfaceHold(null)
        }

    }

    /**
     * Fires on the first layout and again each time the surface is rebuilt, so each new surface
     * restarts live playback through runPlayer.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        if (this::mEZPlayer.isInitialized) {
            mEZPlayer.setSurfaceHold(holder)
            mRealPlaySh = holder
            runPlayer()
        }
    }


}
