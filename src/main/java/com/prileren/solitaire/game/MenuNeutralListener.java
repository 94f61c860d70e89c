package com.prileren.solitaire.game;

import android.content.DialogInterface;

/**
 * Calls cancel() rather than dismiss() so MenuCancelListener runs and unpauses.
 */
class MenuNeutralListener implements DialogInterface.OnClickListener {
    final FreeCellGame game;

    MenuNeutralListener(FreeCellGame game) {
        this.game = game;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
