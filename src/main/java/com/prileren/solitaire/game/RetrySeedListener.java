/*
 * Dialog button handler that reopens the seed entry dialog, so the player can try again after a
 * rejected seed.
 */
package com.prileren.solitaire.game;

import android.content.DialogInterface;

class RetrySeedListener implements DialogInterface.OnClickListener {
    final FreeCellGame game;

    RetrySeedListener(FreeCellGame game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.game.showSeedDialog();
    }
}
