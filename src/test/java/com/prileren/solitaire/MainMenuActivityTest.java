package com.prileren.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import java.time.Duration;

import net.kmob.standalonecardsgames.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    static MainMenuActivity launch() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull(launcher);
        assertEquals(MainMenuActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainMenuActivity.class, launcher).setup().get();
    }

    @Test
    public void startShowsLoadingScreenThenMenu() {
        MainMenuActivity activity = launch();
        assertNull(activity.findViewById(R.id.solitaire_button));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        int[] buttons = {R.id.sound_button, R.id.rate_button, R.id.more_games_button, R.id.solitaire_button,
                R.id.freecell_button, R.id.spider_button, R.id.settings_button};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
