/*
 * The close button listener for a generic Game's menu; the button index and the stored game are
 * not used.
 */
package com.prileren.solitaire.game;

import android.content.DialogInterface;

/**
 * Cancels rather than dismisses, so the cancel listener runs and unpauses the game.
 */
class GameMenuCloseListener implements DialogInterface.OnClickListener {
    final Game game;

    GameMenuCloseListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

    }

}
