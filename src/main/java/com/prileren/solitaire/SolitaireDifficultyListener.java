/*
 * Handles a pick in the solitaire difficulty dialog shown on first play. It stores draw-one or
 * draw-three, clears the first-play flag so the dialog won't reappear, then launches the game type
 * it was built with.
 */
package com.prileren.solitaire;

import android.content.DialogInterface;

class SolitaireDifficultyListener implements DialogInterface.OnClickListener {
    final MainMenuActivity mainMenu;
    final int gameType;

    SolitaireDifficultyListener(MainMenuActivity activity, int i) {
        mainMenu = activity;
        gameType = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 1 = draw three, 0 = draw one
        GameOptions.saveBoolean(GameOptions.PREF_DRAW_THREE, which == 1);
        GameOptions.saveBoolean(GameOptions.PREF_SOLITAIRE_FIRST_PLAY, false);

        mainMenu.launchGame(gameType);
    }
}
