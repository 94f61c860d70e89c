package com.prileren.solitaire;

import android.widget.Toast;

public enum ToastDuration {
    /** duration = Toast.LENGTH_SHORT */
    SHORT(Toast.LENGTH_SHORT),
    /** duration = Toast.LENGTH_LONG */
    LONG(Toast.LENGTH_LONG);

    /**
     * Passed straight to Toast as its length value.
     */
    int duration;

    ToastDuration(int duration) {
        this.duration = duration;
    }
}
