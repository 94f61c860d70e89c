/*
 * Checks that a saved preference takes effect at once on screens already open.
 * GameOptions.saveString writes the value, and the open Table's bitmaps and each activity's
 * requested orientation change without a restart. Every test first resets the options through
 * TestSupport and then initializes GameOptions, so a value saved in one test does not carry into
 * the next.
 */
package com.prileren.solitaire.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;

import com.prileren.solitaire.CardBitmaps;
import com.prileren.solitaire.GameOptions;
import com.prileren.solitaire.Preferences;
import com.prileren.solitaire.Statistics;
import com.prileren.solitaire.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsOnTableTest {

    @Before
    public void setUp() {
        TestSupport.resetOptions();
        GameOptions.init(RuntimeEnvironment.getApplication());
    }

    /** Robolectric's canvas records which drawable resource was drawn into a bitmap. */
    private static void assertDrawnFrom(String drawable, Bitmap bitmap) {
        // The shadow bitmap's description names the resource it was drawn from, so the path suffix
        // identifies the drawable without comparing pixels. The description also serves as the
        // failure message.
        String description = shadowOf(bitmap).getDescription();
        assertTrue(description, description.endsWith("drawable/" + drawable));
    }

    @Test
    public void newBackgroundAndCardBackAreRedrawn() {
        Table table = new Table(1);
        CardBitmaps bitmaps = table.view().getBitmaps();
        Bitmap background = bitmaps.getBackground();
        assertDrawnFrom("bg1", background);

        GameOptions.saveString("background", "2");
        // The CardBitmaps object stays the same but hands out a new background bitmap, so a
        // reference kept from before still shows the old image.
        assertNotSame(background, bitmaps.getBackground());
        assertDrawnFrom("bg3", bitmaps.getBackground());
        // The redrawn background is sized to the current view width.
        assertEquals(table.view().getWidth(), bitmaps.getBackground().getWidth());

        GameOptions.saveString("card_back", "1");
        assertDrawnFrom("card_back2", bitmaps.getCardBack());

        // Two size changes in a row: the background is drawn anew for the second size.
        table.game().onSizeChanged(600, 900);
        table.game().onSizeChanged(500, 700);
        // Only the last size counts, so the width follows the second call.
        assertEquals(500, bitmaps.getBackground().getWidth());
    }

    @Test
    public void orientationAppliesToGameSettingsAndStatistics() {
        Table table = new Table(2);
        GameOptions.saveString("orientation", "2");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, table.activity().getRequestedOrientation());

        // A Statistics screen created after the change reads the stored orientation when it
        // starts.
        Activity statistics = Robolectric.buildActivity(Statistics.class,
                new Intent(RuntimeEnvironment.getApplication(), Statistics.class).putExtra("type", 2)).setup().get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, statistics.getRequestedOrientation());

        // The settings screen exists before the next save, so this checks that it and the game
        // screen both follow a later change.
        Activity settings = Robolectric.buildActivity(Preferences.class).setup().get();
        GameOptions.saveString("orientation", "1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, settings.getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, table.activity().getRequestedOrientation());

        GameOptions.saveString("orientation", "0");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, settings.getRequestedOrientation());
    }
}
