/*
 * Handles a pick from the SolitaireGame menu. After unpausing, position 0 restarts, 1 and 2 save a
 * draw mode and start a new game of the same type, 3 opens statistics and 4 finishes the host
 * activity.
 */
package com.prileren.solitaire.game;

import android.app.Activity;
import android.content.DialogInterface;

import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.Statistics;

class SolitaireMenuListener implements DialogInterface.OnClickListener {

    final SolitaireGame game;

    SolitaireMenuListener(SolitaireGame game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Unpauses before every choice, including the ones that leave the game.
        game.setPaused(false);
        // Positions above 4 do nothing beyond the unpause.
        switch (i) {
            case 0:
                game.restart();
                return;
            case 1:
                // Cases 1 and 2 differ only in the draw_three value saved before the new game
                // starts.
                GameOptions.saveBoolean("draw_three", false);
                game.host.startNewGame(game.getGameType());
                return;
            case 2:
                GameOptions.saveBoolean("draw_three", true);
                game.host.startNewGame(game.getGameType());
                return;
            case 3:
                Statistics.start(game.getContext(), game.getGameType());
                return;
            // The game's context must be an Activity, or the cast fails.
            case 4:
                ((Activity)game.getContext()).finish();
                return;
        }
    }
}
