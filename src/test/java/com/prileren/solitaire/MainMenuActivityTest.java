/*
 * Robolectric tests of the main menu activity. It first shows a loading screen, then a menu whose
 * views are scaled from the screen and slide in. Its buttons toggle sound, open the store page,
 * open settings or start a game activity for a result. launch starts from the manifest's launcher
 * intent, menu also waits out the loading screen in fake looper time, and startedGame checks the
 * sent intent for a game type. Other tests cover first-play dialogs, saved options and how the
 * menu reacts to a game's result.
 */
package com.prileren.solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import java.time.Duration;

import net.kmob.standalonecardsgames.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * Kept from launch so that a test can recreate the same activity.
     */
    private ActivityController<MainMenuActivity> controller;

    @Before
    public void setUp() {
        // Options are reset before each test, so one test's saved choices do not leak into the
        // next.
        TestSupport.resetOptions();
    }

    /** Launches the app's start from the manifest's launcher intent and waits out the loading screen. */
    private MainMenuActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails when the manifest has no launcher entry for the package.
        assertNotNull(launcher);
        assertEquals(MainMenuActivity.class.getName(), launcher.getComponent().getClassName());
        // setup drives the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainMenuActivity.class, launcher).setup();
        return controller.get();
    }

    private MainMenuActivity menu() {
        MainMenuActivity activity = launch();
        // Advances 3.5 s of fake main-looper time, enough for the loading screen to hand over to
        // the menu, as startShowsLoadingScreenThenMenu shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        return activity;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent startedGame(MainMenuActivity activity, int type) {
        // Games are started for a result, which is what lets the menu react when a game exits.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(MainMenuActivity.GAME_ACTIVITY_RESULT, started.requestCode);
        assertEquals(Solitaire.class.getName(), started.intent.getComponent().getClassName());
        // The -1 default makes a missing type extra fail.
        assertEquals(type, started.intent.getIntExtra("type", -1));
        return started.intent;
    }

    @Test
    public void startShowsLoadingScreenThenMenu() {
        MainMenuActivity activity = launch();
        // No menu button exists before idling, which shows that the loading screen comes first.
        assertNull(activity.findViewById(R.id.solitaire_button));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));

        int[] buttons = {R.id.sound_button, R.id.rate_button, R.id.more_games_button, R.id.solitaire_button,
                R.id.freecell_button, R.id.spider_button, R.id.settings_button};
        for (int id : buttons) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void menuViewsAreSizedFromTheScreenAndSlideIn() {
        MainMenuActivity activity = launch();
        // Runs the looper task by task, so the menu is seen as it replaces the loading screen.
        while (activity.findViewById(R.id.solitaire_button) == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        // On a 480 by 800 screen this is min(1.0, 1.17) = 1.0, so the solitaire button is 288 by
        // 428.
        float scale = Math.min(Math.max(width, height) / 800f, 0.7f * Math.min(width, height) / 288f);

        View solitaire = activity.findViewById(R.id.solitaire_button);
        assertEquals(Math.round(288 * scale), solitaire.getLayoutParams().width);
        assertEquals(Math.round(428 * scale), solitaire.getLayoutParams().height);
        assertEquals(Math.round(87 * scale), activity.findViewById(R.id.cards_box).getLayoutParams().height);
        assertTrue(solitaire.getAnimation() instanceof TranslateAnimation);
        assertEquals(928, solitaire.getAnimation().getDuration());
        // Each view starts one own height below its place.
        int[] animated = {R.id.solitaire_button, R.id.freecell_button, R.id.spider_button, R.id.settings_button,
                R.id.cards, R.id.cards_box};
        for (int id : animated) {
            View v = activity.findViewById(id);
            Animation anim = v.getAnimation();
            // The animation is initialized with the view's own size and the screen as its parent,
            // so relative offsets resolve.
            anim.initialize(v.getLayoutParams().width, v.getLayoutParams().height, width, height);
            anim.setStartTime(0);
            Transformation start = new Transformation();
            // Time 0 gives the starting transform, before any sliding.
            anim.getTransformation(0, start);
            float[] values = new float[9];
            start.getMatrix().getValues(values);
            assertEquals(v.getLayoutParams().height, values[Matrix.MTRANS_Y], 0.5f);
        }
        assertEquals(1500, activity.findViewById(R.id.featureview).getAnimation().getDuration());
    }

    @Test
    public void recreatedMenuSkipsLoadingScreen() {
        menu();
        controller.recreate();
        // The button is found without idling, so the recreated menu builds its buttons at once.
        assertNotNull(controller.get().findViewById(R.id.solitaire_button));
    }

    @Test
    public void soundButtonTurnsSoundOverAndSwapsIcon() {
        MainMenuActivity activity = menu();
        ImageButton sound = activity.findViewById(R.id.sound_button);
        assertTrue(GameOptions.sound);
        // Clears earlier plays so that the assertions only see sounds from these clicks.
        shadowOf(SoundEffect.soundPool).clearPlayed();

        click(activity, R.id.sound_button);
        // Turning sound off plays no button sound. The true default passed to readBoolean means
        // false must have been stored.
        assertFalse(shadowOf(SoundEffect.soundPool).wasResourcePlayed(R.raw.sound_button));
        assertFalse(GameOptions.readBoolean("sound", true));
        // Icons are compared by constant state, which matches drawables loaded from the same
        // resource.
        assertEquals(activity.getDrawable(R.drawable.main_menu_sound_off).getConstantState(),
                sound.getDrawable().getConstantState());

        click(activity, R.id.sound_button);
        // Turning sound back on does play the button sound.
        assertTrue(shadowOf(SoundEffect.soundPool).wasResourcePlayed(R.raw.sound_button));
        assertTrue(GameOptions.readBoolean("sound", false));
        assertEquals(activity.getDrawable(R.drawable.main_menu_sound_on).getConstantState(),
                sound.getDrawable().getConstantState());
    }

    @Test
    public void rateButtonAsksTheStore() {
        MainMenuActivity activity = menu();
        click(activity, R.id.rate_button);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=net.kmob.standalonecardsgames", intent.getDataString());
    }

    @Test
    public void moreGamesButtonOnlyClicks() {
        MainMenuActivity activity = menu();
        click(activity, R.id.more_games_button);
        // The button has no visible effect: nothing is started and the menu stays open.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void settingsButtonOpensEveryCategory() {
        MainMenuActivity activity = menu();
        click(activity, R.id.settings_button);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
        // The 0 default makes a missing extra fail; -1 is the value sent for every category.
        assertEquals(-1, intent.getIntExtra("type", 0));
    }

    @Test
    public void solitaireAsksDrawModeOnFirstPlayOnly() {
        MainMenuActivity activity = menu();
        click(activity, R.id.solitaire_button);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Two draw modes are offered, and no game starts until one is picked.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Item 0 stores draw_three as false, clears the first-play flag and starts a type 1 game.
        shadowOf(dialog).clickOnItem(0);
        assertFalse(GameOptions.readBoolean("draw_three", true));
        assertFalse(GameOptions.readBoolean("solitaire_first_play", true));
        startedGame(activity, 1);

        click(activity, R.id.solitaire_button);
        // The latest dialog is still the first one, so the second click showed no new dialog and
        // started the game directly.
        assertEquals(dialog, ShadowAlertDialog.getLatestDialog());
        startedGame(activity, 1);
    }

    @Test
    public void changingDrawThreeClearsTheFirstPlayFlag() {
        menu();
        GameOptions.saveBoolean("draw_three", false);
        // Saving draw_three alone, with the menu running, is enough to clear solitaire_first_play.
        assertFalse(GameOptions.readBoolean("solitaire_first_play", true));
    }

    @Test
    public void freecellStartsAtOnce() {
        MainMenuActivity activity = menu();
        click(activity, R.id.freecell_button);
        // FreeCell shows no dialog, and a type 2 game starts straight away.
        startedGame(activity, 2);
    }

    @Test
    public void spiderAsksSuitsOnFirstPlay() {
        MainMenuActivity activity = menu();
        click(activity, R.id.spider_button);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(4, dialog.getListView().getAdapter().getCount());

        // Item 3 of the four is the four-suit choice, stored in spiderSuits.
        shadowOf(dialog).clickOnItem(3);
        assertEquals(4, GameOptions.spiderSuits);
        assertFalse(GameOptions.readBoolean("spider_first_play", true));
        startedGame(activity, 3);
    }

    @Test
    public void exitFromTheGameClosesTheMenu() {
        MainMenuActivity activity = menu();
        click(activity, R.id.freecell_button);
        Intent gameIntent = startedGame(activity, 2);

        // The game is built from the intent the menu sent, so it gets the same type extra.
        Solitaire game = Robolectric.buildActivity(Solitaire.class, gameIntent).setup().get();
        shadowOf(game).clickMenuItem(R.id.item_exit);
        assertTrue(game.isFinishing());

        // The game's own result code and data are fed back to the menu, which then finishes too.
        shadowOf(activity).receiveResult(gameIntent, shadowOf(game).getResultCode(), shadowOf(game).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resultWithoutExitKeepsTheMenu() {
        MainMenuActivity activity = menu();
        click(activity, R.id.freecell_button);
        Intent gameIntent = startedGame(activity, 2);
        // A plain RESULT_OK with empty data is not treated as an exit.
        shadowOf(activity).receiveResult(gameIntent, Activity.RESULT_OK, new Intent());
        assertFalse(activity.isFinishing());
    }
}
