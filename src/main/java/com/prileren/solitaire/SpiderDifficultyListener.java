/*
 * Handles a pick in the spider difficulty dialog shown on first play: it stores the suit count,
 * clears the first-play flag and launches the game.
 */
package com.prileren.solitaire;

import android.content.DialogInterface;

class SpiderDifficultyListener implements
        DialogInterface.OnClickListener {
    final MainMenuActivity mainMenu;
    final int gameType;

    SpiderDifficultyListener(MainMenuActivity activity, int i) {
        mainMenu = activity;
        gameType = i;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored as a string because GameOptions parses suits with readIntString; list index 0
        // becomes "1" and index 1 becomes "2".
        GameOptions.saveString(GameOptions.PREF_SPIDER_SUITS, String.valueOf(which + 1));
        GameOptions.saveBoolean(GameOptions.PREF_SPIDER_FIRST_PLAY, false);

        mainMenu.launchGame(gameType);
    }
}
