/*
 * The single SharedPreferences listener for GameOptions. It reloads the static settings first, so
 * the listeners it then calls in turn see the updated values.
 */
package com.prileren.solitaire;

import android.content.SharedPreferences;

final class PreferenceForwarder implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        GameOptions.onKeyChanged(key);

        for (Object object : GameOptions.listeners) {
            ((SharedPreferences.OnSharedPreferenceChangeListener) object).onSharedPreferenceChanged(prefs, key);
        }
    }
}
