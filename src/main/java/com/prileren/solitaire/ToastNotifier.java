/*
 * Shows messages through one reused Toast. The first call creates it; later calls replace its text
 * and duration and show it again. A lock guards the shared Toast field across create, update and
 * cancel.
 */
package com.prileren.solitaire;

import android.content.Context;
import android.widget.Toast;

public class ToastNotifier {
    private Context context;
    private Object lock = new Object();
    private Toast toast;

    public ToastNotifier(Context context) {
        this.context = context;
    }

    /**
     * The Toast is kept after cancelling, so the next showText reuses it.
     */
    public void cancelToast() {
        synchronized (lock) {
            if (toast != null) {
                toast.cancel();
            }
        }
    }

    public void showToast(int resId) {
        showToastWithDuration(resId, ToastDuration.SHORT);
    }

    public void showToastWithDuration(int resId, ToastDuration duration) {
        showText(context.getResources().getText(resId), duration);
    }

    public void showText(CharSequence charSequence, ToastDuration duration) {
        synchronized (lock) {
            if (toast != null) {
                toast.setText(charSequence);
                toast.setDuration(duration.duration);
            } else {
                // The first message creates the Toast, which later calls update in place.
                toast = Toast.makeText(context, charSequence, duration.duration);
            }
            toast.show();
        }
    }
}
