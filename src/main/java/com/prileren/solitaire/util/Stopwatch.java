/*
 * Tracks elapsed milliseconds across start, pause, resume and stop, folding each running stretch
 * into an accumulated total when paused.
 */
package com.prileren.solitaire.util;

public class Stopwatch {
    private long startTime;
    private long elapsed;
    // 0 = stopped, 1 = running, 2 = paused
    private int state = 0;

    private static long now() {
        return System.currentTimeMillis();
    }

    public void setElapsed(long pElapsed) {
        synchronized (this) {
            elapsed = pElapsed;
            // While running, restarting the stretch clock keeps the new total from absorbing time
            // measured before the call.
            if (state == 1) {
                startTime = now();
            }
        }
    }

    public boolean isStopped() {
        return state == 0;
    }

    public void pause() {
        synchronized (this) {
            if (state == 1) {
                elapsed += now() - startTime;
                state = 2;
            }
        }
    }

    public void reset() {
        synchronized (this) {
            // Keeps the current state, so a running watch keeps running but restarts from zero.
            setElapsed(0);
        }
    }

    public void resume() {
        synchronized (this) {
            if (state == 2) {
                startTime = now();
                state = 1;
            }
        }
    }

    public void start() {
        synchronized (this) {
            state = 1;
            // State must already be running here so that setElapsed also resets startTime.
            setElapsed(0);
        }
    }

    public void stop() {
        synchronized (this) {
            // Pausing first folds the current running stretch into elapsed before the state
            // becomes stopped.
            pause();
            state = 0;
        }
    }

    public int getSeconds() {
        return (int) (getElapsedMillis() / 1000);
    }

    public long getElapsedMillis() {
        if (state == 1) {
            return elapsed + (now() - startTime);
        } else {
            return elapsed;
        }
    }
}
