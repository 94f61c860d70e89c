package com.prileren.solitaire.game;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Enter hides the soft keyboard instead of reaching the one-line field.
 */
class EditorKeyListener implements View.OnKeyListener {
    final FreeCellGame game;
    final EditText editText;

    EditorKeyListener(FreeCellGame game, EditText editText) {
        this.game = game;
        this.editText = editText;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        // 66 is KeyEvent.KEYCODE_ENTER; both key down and key up are consumed.
        if (keyCode == 66) {
            InputMethodManager imm = (InputMethodManager) this.game.getContext().getSystemService("input_method");
            imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            handled = true;
        }

        return handled;
    }
}
