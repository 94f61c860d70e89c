/*
 * When the seed field gains focus, this selects its text so typing replaces the shown seed, and
 * asks the dialog window to keep the soft keyboard visible. Losing focus does nothing.
 */
package com.prileren.solitaire.game;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

class SeedFocusListener implements View.OnFocusChangeListener {
    final FreeCellGame game;
    final EditText editText;
    final Dialog dialog;

    SeedFocusListener(FreeCellGame game, EditText editText, Dialog dialog) {
        this.game = game;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            this.editText.selectAll();
            this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

    }
}
