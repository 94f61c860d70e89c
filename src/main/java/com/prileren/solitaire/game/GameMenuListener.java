/*
 * Handles a choice in the game menu: it unpauses the game, then item 0 restarts the deal, item 1
 * starts a new game of the same type through the host, item 2 opens statistics, and item 3
 * finishes the activity.
 */
package com.prileren.solitaire.game;

import android.app.Activity;
import android.content.DialogInterface;

import com.prileren.solitaire.Statistics;

class GameMenuListener implements DialogInterface.OnClickListener {
    final Game game;

    GameMenuListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        game.setPaused(false);
        switch (which) {
        case 0: // restart
            game.restart();
            break;

        case 1: // new game
            game.host.startNewGame(game.getGameType());
            break;

        case 2: // statistics
            Statistics.start(game.getContext(), game.getGameType());
            break;

        case 3: // main menu
            ((Activity) game.getContext()).finish();
            break;
        }

    }

}
