// Stand-in for the EZ Open SDK (com.videogo), which no registry serves: see README.md.
// It reaches no cloud and no camera: each player is a simulated camera on this machine.
package com.videogo.openapi;

import android.app.Application;
import android.text.TextUtils;

import com.videogo.exception.BaseException;

import java.util.HashMap;
import java.util.Map;

public class EZOpenSDK {
    private static final int ERROR_NO_TOKEN = 400002;
    private static final int ERROR_NO_DEVICE = 120002;

    private static EZOpenSDK instance;
    private static String appKey;

    private String accessToken;
    private final Map<String, EZPlayer> players = new HashMap<>();

    /** The simulated camera is reached directly, so there is no P2P to switch. */
    public static void enableP2P(boolean enable) {
    }

    public static boolean initLib(Application application, String key) {
        appKey = key;
        return !TextUtils.isEmpty(key);
    }

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    static String getAppKey() {
        return appKey;
    }

    String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    public void logout() {
        accessToken = null;
    }

    public synchronized EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        EZPlayer player = new EZPlayer(this, deviceSerial);
        players.put(deviceSerial + "/" + cameraNo, player);
        return player;
    }

    /** A synchronous call: it must not run on the main thread. */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        if (TextUtils.isEmpty(accessToken)) {
            throw new BaseException("no access token", ERROR_NO_TOKEN);
        }
        EZPlayer player;
        synchronized (this) {
            player = players.get(deviceSerial + "/" + cameraNo);
        }
        if (player == null) {
            throw new BaseException("no such device: " + deviceSerial, ERROR_NO_DEVICE);
        }
        if (action == EZConstants.EZPTZAction.EZPTZActionSTOP) {
            return true;
        }
        return player.move(command);
    }
}
