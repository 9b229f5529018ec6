// Stand-in for the EZ Open SDK (com.videogo), which no registry serves: see README.md.
// A simulated camera: it plays, captures, records and pans within its limits on this machine.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;

public class EZPlayer {
    private static final int MSG_PLAY_SUCCESS = 102;
    private static final int MSG_PLAY_FAIL = 103;
    private static final int MSG_PTZ_FAIL = 124;
    private static final int[] MSG_CONNECTING = {125, 126, 127};
    private static final int ERROR_PTZ_TOP = 380515;
    private static final int ERROR_PTZ_BOTTOM = 380516;
    private static final int ERROR_PTZ_LEFT = 380517;
    private static final int ERROR_PTZ_RIGHT = 380518;
    /** Steps the camera can pan or tilt each way from the middle. */
    private static final int PTZ_RANGE = 3;

    private final EZOpenSDK sdk;
    private final String deviceSerial;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private volatile boolean playing;
    private String recordPath;
    private EZOpenSDKListener.EZStreamDownloadCallback downloadCallback;
    private int pan;
    private int tilt;

    EZPlayer(EZOpenSDK sdk, String deviceSerial) {
        this.sdk = sdk;
        this.deviceSerial = deviceSerial;
    }

    /** The simulated camera does not encrypt its video, so it needs no code. */
    public void setPlayVerifyCode(String code) {
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public boolean startRealPlay() {
        for (int what : MSG_CONNECTING) {
            send(what, 0);
        }
        playing = !TextUtils.isEmpty(EZOpenSDK.getAppKey()) && !TextUtils.isEmpty(sdk.getAccessToken())
                && !TextUtils.isEmpty(deviceSerial) && surfaceHolder != null;
        send(playing ? MSG_PLAY_SUCCESS : MSG_PLAY_FAIL, 0);
        return playing;
    }

    public boolean openSound() {
        return playing;
    }

    public boolean stopRealPlay() {
        stopLocalRecord();
        playing = false;
        return true;
    }

    public synchronized void release() {
        handler = null;
        surfaceHolder = null;
    }

    /** A frame of the live view, or null when nothing plays. */
    public Bitmap capturePicture() {
        if (!playing) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        downloadCallback = callback;
    }

    public boolean startLocalRecordWithFile(String path) {
        if (!playing || path == null) {
            return false;
        }
        recordPath = path;
        return true;
    }

    public void stopLocalRecord() {
        if (recordPath == null) {
            return;
        }
        String path = recordPath;
        recordPath = null;
        if (downloadCallback != null) {
            downloadCallback.onSuccess(path);
        }
    }

    /** One step of a START command; at an edge it stays, tells the handler and fails. */
    synchronized boolean move(EZConstants.EZPTZCommand command) {
        int error = 0;
        switch (command) {
            case EZPTZCommandUp:
                if (tilt == PTZ_RANGE) error = ERROR_PTZ_TOP; else tilt++;
                break;
            case EZPTZCommandDown:
                if (tilt == -PTZ_RANGE) error = ERROR_PTZ_BOTTOM; else tilt--;
                break;
            case EZPTZCommandLeft:
                if (pan == -PTZ_RANGE) error = ERROR_PTZ_LEFT; else pan--;
                break;
            case EZPTZCommandRight:
                if (pan == PTZ_RANGE) error = ERROR_PTZ_RIGHT; else pan++;
                break;
            default:
                break;
        }
        if (error != 0) {
            send(MSG_PTZ_FAIL, error);
        }
        return error == 0;
    }

    private synchronized void send(int what, int arg1) {
        if (handler != null) {
            handler.obtainMessage(what, arg1, 0).sendToTarget();
        }
    }
}
