/*
 * Dialog shown on a win with an inflated layout and three buttons, all handled by this object's
 * onClick: positive starts a new game of the same type through the host, neutral restarts the
 * current deal, and negative finishes the activity.
 */
package com.prileren.solitaire.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import net.kmob.standalonecardsgames.R;

class WinDialog extends AlertDialog implements DialogInterface.OnClickListener {
    final Game game;

    protected WinDialog(Game game, Context context) {
        super(context);
        this.game = game;
        setTitle(R.string.win_title);
        setView(getLayoutInflater().inflate(R.layout.win_dialog, null));
        setButton(DialogInterface.BUTTON_POSITIVE,
                context.getText(R.string.new_game),
                this);

        setButton(DialogInterface.BUTTON_NEUTRAL,
                context.getText(R.string.restart),
                this);

        setButton(DialogInterface.BUTTON_NEGATIVE,
                context.getText(R.string.main_menu),
                this);
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        switch (arg1) {
        case BUTTON_POSITIVE:
            game.host.startNewGame(game.getGameType());
            break;

        case BUTTON_NEUTRAL:
            game.restart();
            break;

        // The game's context must be an Activity for this cast to hold.
        case BUTTON_NEGATIVE:
            ((Activity) game.getContext()).finish();
            break;
        }
    }
}
