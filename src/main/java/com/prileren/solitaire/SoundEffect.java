/*
 * Wraps one sample in a SoundPool shared by every SoundEffect. Loaded effects are counted, so the
 * pool is released once the last one unloads and is rebuilt by the next load.
 */
package com.prileren.solitaire;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

public class SoundEffect {
    static SoundPool soundPool;
    /**
     * Number of loaded effects not yet unloaded; reaching zero triggers release of the pool.
     */
    private static int instanceCount = 0;
    private int soundId;
    private boolean released = false;

    public SoundEffect(int soundId) {
        this.soundId = soundId;
    }

    public static SoundEffect load(Context context, int resId) {
        if (soundPool == null) {
            // Up to 8 streams at once, on the music stream, the same one set in
            // setMusicVolumeControl.
            soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
            Log.i("Sound", "SoundPool instance created");
        }

        ++instanceCount;
        return new SoundEffect(soundPool.load(context, resId, 1));
    }

    public static void setMusicVolumeControl(Activity activity) {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void play() {
        try {
            int retries = 10;

            // play() returns 0 while the sample is still loading, so retry for a while
            while(soundPool.play(this.soundId, 1.0F, 1.0F, 1, 0, 1.0F) == 0) {
                --retries;
                if (retries < 0) {
                    break;
                }

                Thread.sleep(50L);
            }

            if (retries < 0) {
                Log.w("Sound", "Play sound timed out");
            }
        } catch (Exception e) {
            Log.e("Sound", "Play sound error", e);
        }

    }

    public void unload() {
        // The flag keeps a second unload from decrementing the shared count again.
        if (!this.released) {
            this.released = true;
            soundPool.unload(this.soundId);
            --instanceCount;
            if (instanceCount <= 0) {
                // The releaser reads the pool reference in its constructor, so it must be built
                // before the field is nulled; the release itself then runs on another thread.
                Thread releaseThread = new Thread(new SoundReleaser(this));
                soundPool = null;
                releaseThread.start();
            }
        }

    }
}
