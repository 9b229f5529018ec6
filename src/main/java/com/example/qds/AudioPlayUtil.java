/*
 * Loads two short sounds into one SoundPool when constructed, and plays a sound by the ID that
 * load returned. Playback is at full volume on both channels, lowest priority, no loop and normal
 * rate. The getters hand those IDs to callers of playAudioFile.
 */
package com.example.qds;

import android.app.Application;
import android.media.AudioAttributes;
import android.media.SoundPool;

/** Plays the short capture and record sounds from res/raw. */
public class AudioPlayUtil {
    private final SoundPool soundPool;
    private final int captureSound;
    private final int recordSound;

    public AudioPlayUtil(Application application) {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build())
                .build();
        // load returns its ID at once but decodes in the background, so a play made right after
        // construction may be silent.
        captureSound = soundPool.load(application, R.raw.capture, 1);
        recordSound = soundPool.load(application, R.raw.record, 1);
    }

    public int getCAPTURE_SOUND() {
        return captureSound;
    }

    public int getRECORD_SOUND() {
        return recordSound;
    }

    public void playAudioFile(int soundId) {
        soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
    }
}
