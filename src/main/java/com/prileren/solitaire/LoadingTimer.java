/*
 * Stores the main menu activity, the start time in milliseconds and the Handler given to it when
 * loading begins.
 */
package com.prileren.solitaire;

import android.os.Handler;

class LoadingTimer {
    final MainMenuActivity mainMenu;
    final long startTime;
    final Handler handler;

    LoadingTimer(final MainMenuActivity activity,
                 final long start,
                 final Handler handler2) {
        mainMenu = activity;
        startTime = start;
        handler = handler2;
    }
}
