/*
 * A dialog cancel listener that sets the FreeCell game's paused flag back to false and does
 * nothing else with the dialog.
 */
package com.prileren.solitaire.game;

import android.content.DialogInterface;

/**
 * Unpauses the game when the menu is cancelled by back or by the Cancel button.
 */
class FreeCellMenuCancelListener implements DialogInterface.OnCancelListener {
    final FreeCellGame game;

    FreeCellMenuCancelListener(FreeCellGame game) {
        this.game = game;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        this.game.setPaused(false);
    }
}
