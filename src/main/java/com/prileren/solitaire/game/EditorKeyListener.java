/*
 * Enter hides the soft keyboard through the input method service of the game's context and is
 * reported as handled, so the view's default Enter handling is skipped. Every other key returns
 * false and passes on.
 */
package com.prileren.solitaire.game;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
        // Both key down and key up are consumed.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) this.game.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
            handled = true;
        }

        return handled;
    }
}
