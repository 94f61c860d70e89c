package com.prileren.solitaire;

public enum ToastDuration {
    /** duration = Toast.LENGTH_SHORT */
    SHORT(0),
    /** duration = Toast.LENGTH_LONG */
    LONG(1);

    /**
     * Passed straight to Toast as its length value, 0 for short and 1 for long.
     */
    int duration;

    ToastDuration(int duration) {
        this.duration = duration;
    }
}
