/*
 * A click listener for the FreeCell menu's close button; it ignores which button was pressed and
 * the game it holds, and only cancels the dialog.
 */
package com.prileren.solitaire.game;

import android.content.DialogInterface;

/**
 * Calls cancel() rather than dismiss() so FreeCellMenuCancelListener runs and unpauses.
 */
class FreeCellMenuCloseListener implements DialogInterface.OnClickListener {
    final FreeCellGame game;

    FreeCellMenuCloseListener(FreeCellGame game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
