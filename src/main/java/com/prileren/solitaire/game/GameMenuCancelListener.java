/*
 * The cancel listener for a generic Game's menu; cancelling by any route leaves the game unpaused.
 */
package com.prileren.solitaire.game;

import android.content.DialogInterface;

/**
 * Unpauses the game whenever the menu is cancelled.
 */
class GameMenuCancelListener implements DialogInterface.OnCancelListener {
    final Game game;

    GameMenuCancelListener(Game game) {
        this.game = game;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        game.setPaused(false);
    }

}
