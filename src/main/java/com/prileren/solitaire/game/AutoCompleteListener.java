package com.prileren.solitaire.game;

import android.content.DialogInterface;

/**
 * The Yes button on the auto-complete prompt calls autoComplete.
 */
class AutoCompleteListener implements DialogInterface.OnClickListener {
    final Game game;

    AutoCompleteListener(Game game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        game.autoComplete();
    }

}
