/*
 * Opens the settings screen through Robolectric with a "type" extra (-1 for every game, 1
 * Klondike, 2 FreeCell, 3 Spider, as the tests use them) and drives it as a user would, by
 * clicking rows of its list and then rows of the list dialogs those clicks open. Each test checks
 * either which preferences the screen shows for a game, or the value that lands in the static
 * GameOptions fields and the toast a game setting raises. setUp resets GameOptions first because
 * its state is static and would otherwise carry over between tests.
 */
package com.prileren.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.kmob.standalonecardsgames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Before
    public void setUp() {
        TestSupport.resetOptions();
    }

    /**
     * setup() runs create, start and resume, so the preference list is built and findPreference
     * works on the returned activity.
     */
    private static Preferences open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preferences.class).putExtra("type", type);
        return Robolectric.buildActivity(Preferences.class, intent).setup().get();
    }

    /** Clicks a preference's row in the settings list, as a user would. */
    private static void click(Preferences activity, String key) {
        // Rows are matched by identity against the adapter's items, because category headers also
        // take rows and the position can't be worked out from the key; a key hidden for this game
        // ends at the AssertionError.
        Preference preference = activity.findPreference(key);
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                // Passing the row's own position and id makes the list's item-click handling open
                // that preference as a real tap would.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError(key + " is not shown");
    }

    /**
     * Taps row i of a list dialog. ListPreference then posts the dialog's dismissal to its window,
     * which Robolectric does not run, so the dismissal that stores the choice is done here.
     */
    private static void choose(AlertDialog dialog, int i) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
        dialog.dismiss();
        // Running the main looper's queued tasks lets the dismissal callbacks finish before the
        // caller reads GameOptions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoriesFollowTheGameThatOpensTheSettings() {
        // Type -1 shows the Klondike, Spider and general groups together.
        Preferences all = open(-1);
        assertNotNull(all.findPreference("draw_three"));
        assertNotNull(all.findPreference("spider_suits"));
        assertNotNull(all.findPreference("orientation"));

        Preferences klondike = open(1);
        assertNotNull(klondike.findPreference("vegas_mode"));
        // Klondike keeps its own options and drops Spider's.
        assertNull(klondike.findPreference("spider_restricted_deal"));

        Preferences spider = open(3);
        assertNull(spider.findPreference("vegas_cumulative"));
        assertNotNull(spider.findPreference("spider_suits"));

        Preferences freecell = open(2);
        // FreeCell shows neither game-specific group but keeps shared look settings such as
        // card_back.
        assertNull(freecell.findPreference("solitaire_category"));
        assertNull(freecell.findPreference("spider_category"));
        assertNotNull(freecell.findPreference("card_back"));
    }

    @Test
    public void backgroundListShowsThumbnailsAndStoresTheChoice() {
        Preferences activity = open(-1);
        click(activity, "background");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Four backgrounds, each row with a thumbnail beside its check; row 0 starts checked
        // because after a reset the stored background is the first one.
        assertEquals(4, list.getAdapter().getCount());
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertTrue(((CheckedTextView) first.findViewById(R.id.check)).isChecked());
        assertNotNull(((ImageView) first.findViewById(R.id.image)).getDrawable());
        android.view.View third = list.getAdapter().getView(2, null, list);
        assertFalse(((CheckedTextView) third.findViewById(R.id.check)).isChecked());
        assertEquals(activity.getString(R.string.bg3_name), ((CheckedTextView) third.findViewById(R.id.check)).getText().toString());

        // The chosen row index is what GameOptions stores: row 2 gives background 2, and below,
        // row 3 gives card back 3.
        choose(dialog, 2);
        assertEquals(2, GameOptions.background);

        click(activity, "card_back");
        choose(ShadowAlertDialog.getLatestAlertDialog(), 3);
        assertEquals(3, GameOptions.cardBack);
    }

    @Test
    public void gameSettingsSayTheyTakeEffectNextGame() {
        Preferences activity = open(1);
        // draw_three starts checked, so one click clears it; the change reaches GameOptions at
        // once and a toast says it applies from the next game.
        click(activity, "draw_three");
        assertFalse(((CheckBoxPreference) activity.findPreference("draw_three")).isChecked());
        assertFalse(GameOptions.drawThree);
        assertEquals(activity.getString(R.string.message_setting_effect), ShadowToast.getTextOfLatestToast());

        // Clearing the toast record makes the count below measure only the sound click, which
        // shows no toast.
        ShadowToast.reset();
        click(activity, "sound");
        assertFalse(GameOptions.sound);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}

