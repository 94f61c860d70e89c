/*
 * Maps each game event to one of nine sound resources and plays it through SoundEffect when
 * GameOptions.sound is on. Four sounds load up front and the rest load on first use. release
 * unloads every loaded effect so the shared pool can be freed.
 */
package com.prileren.solitaire;

import android.content.Context;

import net.kmob.standalonecardsgames.R;

public class SoundManager {
    private static final int[] SOUND_IDS = new int[]{R.raw.sound_button, R.raw.sound_pick, R.raw.sound_drop, R.raw.sound_drop_failed, R.raw.sound_flip, R.raw.sound_flip_over, R.raw.sound_deal, R.raw.sound_recycle, R.raw.sound_win};
    private Context context;
    /**
     * Slot i holds the effect for SOUND_IDS[i] and stays null until loaded.
     */
    private SoundEffect[] sounds = new SoundEffect[9];

    public SoundManager(Context context) {
        this.context = context;
        this.loadSounds();
    }

    private void loadSound(int index) {
        this.sounds[index] = SoundEffect.load(this.context, SOUND_IDS[index]);
    }

    private void playSound(int index) {
        if (GameOptions.sound) {
            if (this.sounds[index] == null) {
                // Double-checked so that two threads playing the same unloaded sound load it only
                // once.
                synchronized(this) {
                    if (this.sounds[index] == null) {
                        this.loadSound(index);
                    }
                }
            }

            this.sounds[index].play();
        }

    }

    private void loadSounds() {
        // Button, pick, drop and failed-drop are preloaded. If sound is off at construction, none
        // are preloaded, and each loads lazily once sound is on.
        if (GameOptions.sound) {
            this.loadSound(0);
            this.loadSound(1);
            this.loadSound(2);
            this.loadSound(3);
        }

    }

    public void playButton() {
        this.playSound(0);
    }

    public void playDeal() {
        this.playSound(6);
    }

    public void playDropFailed() {
        this.playSound(3);
    }

    public void playDrop() {
        this.playSound(2);
    }

    public void playFlipOver() {
        this.playSound(5);
    }

    public void playFlip() {
        this.playSound(4);
    }

    public void playPick() {
        this.playSound(1);
    }

    public void playRecycle() {
        this.playSound(7);
    }

    public void playWin() {
        this.playSound(8);
    }

    public void release() {
        synchronized(this) {
            // Walks the slots from last to first, unloading only those that were loaded.
            int index = this.sounds.length;

            while(true) {
                --index;
                if (index < 0) {
                    this.sounds = null;
                    break;
                }

                if (this.sounds[index] != null) {
                    this.sounds[index].unload();
                }
            }
        }

    }
}
