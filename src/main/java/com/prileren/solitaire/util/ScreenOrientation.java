/*
 * Maps a stored orientation choice to the Activity's requested orientation, picking sensor-aware
 * constants on API 9 and later.
 */
package com.prileren.solitaire.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

public class ScreenOrientation {
    public static void setOrientation(Activity pActivity, int pOrientation) {
        // Any value other than 0, 1 or 2 matches no case and leaves the requested orientation
        // unchanged.
        switch (pOrientation) {
            // follow the sensor
            case 0:
                // FULL_SENSOR, added in API 9, also allows upside-down orientations, while older
                // releases fall back to plain SENSOR.
                pActivity.setRequestedOrientation(Build.VERSION.SDK_INT >= 9
                    ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
                    : ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            // portrait only
            case 1:
                pActivity.setRequestedOrientation(Build.VERSION.SDK_INT >= 9
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            // landscape only
            case 2:
                pActivity.setRequestedOrientation(Build.VERSION.SDK_INT >= 9
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }
}
