/*
 * Runs a drawing loop on a background thread, paced to about 16 ms per pass, that calls the view's
 * drawFrame. start/stop and enable/disable each set one flag under the object's lock, and a thread
 * exists only while both flags are set. Each stop or disable clears the recorded thread, so the
 * running loop exits on its next check, and a later start or enable may create a new thread. pause
 * suspends drawing without ending the thread, and resume also restarts a short countdown before
 * drawing picks up again.
 */
package com.prileren.solitaire;

/**
 * Drives frame drawing on its own thread. The loop runs only while it is both started and
 * enabled, and only on the thread last started, so clearing either flag lets the thread exit.
 */
class FrameLoop implements Runnable {
    /**
     * The view this loop draws; it is fixed for the loop's lifetime.
     */
    final SolitaireView view;
    private volatile Thread thread;
    private volatile boolean running;
    private volatile boolean enabledFlag;
    private volatile boolean paused;
    /**
     * Counts down once per unpaused pass, and drawing happens only once it has reached zero.
     */
    private volatile int frameCountdown;

    FrameLoop(SolitaireView view) {
        this.view = view;
    }

    /**
     * Called only from start and enable, inside their synchronized blocks, so the check and the
     * creation cannot interleave with stop or disable.
     */
    private void startThreadIfReady() {
        // At most one thread is created. A new one is made only when none is recorded and both
        // flags are set.
        if (this.thread == null && this.running && this.enabledFlag) {
            this.thread = new Thread(this);
            this.thread.start();
        }

    }

    public void stop() {
        synchronized(this) {
            this.running = false;
            // Clearing the field lets a later start() create a fresh thread, since the current
            // loop ends once it is no longer the recorded thread.
            this.thread = null;
        }
    }

    public void start() {
        synchronized(this) {
            this.running = true;
            this.startThreadIfReady();
        }
    }

    public void pause() {
        synchronized(this) {
            this.paused = true;
        }
    }

    public void resume() {
        synchronized(this) {
            this.paused = false;
            // Drawing restarts only after 5 loop passes, about 80 ms at 16 ms each.
            this.frameCountdown = 5;
        }
    }

    public void enable() {
        synchronized(this) {
            this.enabledFlag = true;
            this.startThreadIfReady();
        }
    }

    public void disable() {
        synchronized(this) {
            this.enabledFlag = false;
            this.thread = null;
        }
    }

    @Override
    public void run() {
        // The identity check lets an old thread end even after the flags are set again: after stop
        // then start, running is true but the recorded thread is the new one.
        while(this.running && this.enabledFlag && this.thread == Thread.currentThread()) {
            long frameStart = System.currentTimeMillis();
            if (!this.paused) {
                if (this.frameCountdown <= 0) {
                    // Each frame is drawn while holding the view's holder lock.
                    synchronized(this.view.holder) {
                        this.view.drawFrame();
                    }
                } else {
                    --this.frameCountdown;
                }
            }

            // Aim for roughly 60 frames per second
            long elapsed = System.currentTimeMillis() - frameStart;
            // A frame that took under 16 ms sleeps the rest; a frame that took 10 ms sleeps 6 ms.
            // Slower frames loop again at once.
            if (elapsed < 16L) {
                try {
                    Thread.sleep(16L - elapsed);
                } catch (InterruptedException e) {
                    // An interrupt only prints a trace, and the loop then checks its condition
                    // again.
                    e.printStackTrace();
                }
            }
        }

    }
}
