package com.prileren.solitaire.game;

import android.content.DialogInterface;

/**
 * Unpauses the game whenever the menu is cancelled.
 */
class CancelMenuListener implements DialogInterface.OnCancelListener {
    final Game game;

    CancelMenuListener(Game game) {
        this.game = game;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        game.setPaused(false);
    }

}
