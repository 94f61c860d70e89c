/*
 * The cancel listener for the SolitaireGame menu; it only clears the game's paused flag, whatever
 * dialog it is given.
 */
package com.prileren.solitaire.game;

import android.content.DialogInterface;

/**
 * Unpauses the game when the menu is dismissed without a choice.
 */
class SolitaireMenuCancelListener implements DialogInterface.OnCancelListener {
    private final SolitaireGame game;

    SolitaireMenuCancelListener(SolitaireGame game) {
        this.game = game;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        game.setPaused(false);
    }
}
