package com.prileren.solitaire.game;

import android.content.DialogInterface;

/**
 * Cancels rather than dismisses, so the cancel listener runs and unpauses the game.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final Game game;

    DismissDialogListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

    }

}
