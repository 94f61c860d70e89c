/*
 * The main menu posts this runnable 1.5 seconds into loading; it calls isFinishing on that
 * activity.
 */
package com.prileren.solitaire;

class FinishCheckTask implements Runnable {
    final MainMenuActivity mainMenu;

    FinishCheckTask(MainMenuActivity activity) {
        mainMenu = activity;
    }

    @Override
    public void run() {
        mainMenu.isFinishing();
    }
}
