/*
 * The close button listener for the SolitaireGame menu; it hands the work to the dialog's cancel
 * path instead of handling the pause itself.
 */
package com.prileren.solitaire.game;

import android.content.DialogInterface;

class SolitaireMenuCloseListener implements DialogInterface.OnClickListener {
    private final SolitaireGame game;

    SolitaireMenuCloseListener(SolitaireGame game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel() also fires the dialog's cancel listener, which unpauses the game.
        dialog.cancel();
    }
}
