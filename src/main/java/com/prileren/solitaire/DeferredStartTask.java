/*
 * Posted 3.5 seconds into the main menu's loading. It finishes loading the menu unless the
 * activity's loaded flag is already set.
 */
package com.prileren.solitaire;

class DeferredStartTask implements Runnable {
    final MainMenuActivity mainMenu;

    DeferredStartTask(MainMenuActivity activity) {
        mainMenu = activity;
    }

    @Override
    public void run() {
        if (!mainMenu.loaded) {
            mainMenu.finishLoading();
        }
    }
}
