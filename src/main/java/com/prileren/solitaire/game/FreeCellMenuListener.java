/*
 * Handles a pick from the FreeCell game menu: every pick unpauses the game, then the position
 * chooses a restart, a new game of the same type, the seed dialog, statistics or finishing the
 * activity.
 */
package com.prileren.solitaire.game;

import android.app.Activity;
import android.content.DialogInterface;

import com.prileren.solitaire.Statistics;

/**
 * Positions match the item order built in showGameMenu.
 */
class FreeCellMenuListener implements DialogInterface.OnClickListener {
    final FreeCellGame game;

    FreeCellMenuListener(FreeCellGame game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unpauses first, since the menu paused the game and every choice leaves the menu.
        this.game.setPaused(false);
        // Any other position only unpauses.
        switch (which) {
            case 0:
                this.game.restart();
                break;
            case 1:
                this.game.host.startNewGame(this.game.getGameType());
                break;
            case 2:
                this.game.showSeedDialog();
                break;
            case 3:
                Statistics.start(this.game.getContext(), this.game.getGameType());
                break;
            // Listed only when backButtonUndo is set; assumes the context is an Activity.
            case 4:
                ((Activity) this.game.getContext()).finish();
        }

    }
}
