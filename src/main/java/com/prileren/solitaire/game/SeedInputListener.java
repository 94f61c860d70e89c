/*
 * Handles the seed dialog's OK button by parsing the typed text. It starts that deal if the number
 * is 1 to 1000000 or -1 to -4; otherwise it opens the error dialog, whose button reopens the seed
 * dialog.
 */
package com.prileren.solitaire.game;

import android.content.DialogInterface;
import android.widget.EditText;

class SeedInputListener implements DialogInterface.OnClickListener {
    final FreeCellGame game;
    final EditText editText;

    SeedInputListener(FreeCellGame game, EditText editText) {
        this.game = game;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = this.editText.getText().toString();

        try {
            int seed = Integer.parseInt(text);
            if ((seed >= 1 && seed <= 1000000) || (seed <= -1 && seed >= -4)) {
                this.game.newGame(seed);
            }
            else {
                this.game.showErrorDialog();
            }
        }
        catch (NumberFormatException e) {
            this.game.showErrorDialog();
        }
    }
}
