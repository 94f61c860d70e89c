/*
 * Runnable that releases the SoundPool captured when it was constructed, so the release can run on
 * its own thread after SoundEffect drops its reference.
 */
package com.prileren.solitaire;

import android.media.SoundPool;
import android.util.Log;

class SoundReleaser implements Runnable {
    final SoundEffect owner;
    final SoundPool pool;

    SoundReleaser(SoundEffect effect) {
        this.owner = effect;
        this.pool = SoundEffect.soundPool;
    }

    @Override
    public void run() {
        this.pool.release();
        Log.i("Sound", "SoundPool instance released");
    }
}
