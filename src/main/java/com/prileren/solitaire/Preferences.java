/*
 * A settings screen built from the preferences XML and cut down to one game's category by the
 * "type" extra that start passes. While alive it listens through GameOptions for preference
 * changes. A change to "orientation" re-applies screen orientation, and changes to draw_three,
 * vegas_mode or spider_suits show a toast. The listener is removed in onDestroy, and any toast is
 * cancelled in onStop.
 */
package com.prileren.solitaire;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.prileren.solitaire.util.ScreenOrientation;

import net.kmob.standalonecardsgames.R;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    private ToastNotifier toastNotifier;

    private void applyOrientation()
    {
        ScreenOrientation.setOrientation(this, GameOptions.orientation);
    }

    public static void start(Context ctx, int type)
    {
        Intent i = new Intent(ctx, Preferences.class);
        i.putExtra("type", type);
        ctx.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        GameOptions.init(this);
        GameOptions.addListener(this);
        applyOrientation();

        addPreferencesFromResource(R.xml.preferences);

        // -1 means no type was given, so every category stays. Type 1 keeps only the solitaire
        // category and type 3 only the spider one. Any other value, such as 2, removes both.
        int type = getIntent().getIntExtra("type", -1);
        if (type != -1)
        {
            PreferenceScreen ps = getPreferenceScreen();

            if (type != 1)
            {
                ps.removePreference(findPreference("solitaire_category"));
            }
            if (type != 3)
            {
                ps.removePreference(findPreference("spider_category"));
            }
        }

        // Created last in onCreate, so onStop and onSharedPreferenceChanged rely on onCreate
        // having run.
        toastNotifier = new ToastNotifier(this);
    }

    @Override
    protected void onDestroy()
    {
        GameOptions.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if ("orientation".equals(key))
        {
            applyOrientation();
        }
        else if ("draw_three".equals(key) || "vegas_mode".equals(key) || "spider_suits".equals(key))
        {
            // These options are read when a game is set up, so the toast tells the user the change
            // applies later.
            toastNotifier.showToast(R.string.message_setting_effect);
        }
    }

    @Override
    protected void onStop()
    {
        toastNotifier.cancelToast();
        super.onStop();
    }
}
