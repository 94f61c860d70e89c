/*
 * Runs the launcher menu. On a fresh start it shows a splash view and posts delayed tasks, the
 * later of which lays out and animates the menu; a recreated instance lays the menu out at once.
 * Buttons toggle sound, open the store page or settings, or pick game type 1, 2 or 3; types 1 and
 * 3 ask for a difficulty on first play before a Solitaire activity starts. It listens for
 * GameOptions changes to refresh the sound icon and to clear a first-play flag once the matching
 * difficulty setting changes.
 */
package com.prileren.solitaire;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

import net.kmob.standalonecardsgames.R;

public class MainMenuActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener {
    static final int GAME_ACTIVITY_RESULT = 10001;
    /**
     * Unscaled heights of the animated views in a 288-wide layout. Each value also sets the base
     * of that view's slide-in duration in milliseconds.
     */
    private static final int[] viewHeights = new int[] {
        428, 352, 279, 195, 143, 87
    };
    public View[] animatedViews;
    public View menuView;
    public SoundEffect buttonSound;
    public ImageButton soundButton;
    public ImageButton rateButton;
    public ImageButton moreGamesButton;
    public ImageButton solitaireButton;
    public ImageButton freecellButton;
    public ImageButton spiderButton;
    public ImageButton settingsButton;
    /**
     * loading is true from a fresh onCreate until finishLoading runs; onStart skips the slide-in
     * while it is set.
     */
    public volatile boolean loaded = false;
    public volatile boolean loading = false;

    public Interpolator fadeInterpolator = new DelayedFadeInterpolator();

    @SuppressWarnings("incomplete-switch")
    /**
     * Scales the menu views from a layout that is 288 pixels wide and
     * 800 pixels tall, using the shorter screen side as the width.
     */
    private void layoutMenu() {
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // For example, a display reported as 1280x720 is treated as 720 wide and 1280 tall.
        if (width > height) {
            int i = width;
            width = height;
            height = i;
        }

        // The view is inflated once and reused whenever layoutMenu runs again; if inflation fails,
        // the process exits with status 1.
        if (menuView == null) {
            try {
                menuView = getLayoutInflater().inflate(
                        R.layout.main_menu_port,
                        null);
            } catch (Throwable e) {
                Log.w("MainMenu", "inflate failed, exit...", e);
                System.exit(1);
            }
        }

        setContentView(menuView);

        // Scale to fit the height, then cap the 288-pixel width at 70% of the screen width. For
        // 320x1280, 1280/800 gives 1.6, and 460.8 > 224, so the scale becomes 224/288 ≈ 0.778; the
        // views are then 224 wide and the 428 view is 333 tall.
        float scale = height / 800f;
        if (288 * scale > width * 0.7f) {
            scale = 0.7f * width / 288f;
        }

        soundButton = (ImageButton) findViewById(R.id.sound_button);
        rateButton = (ImageButton) findViewById(R.id.rate_button);
        moreGamesButton = (ImageButton) findViewById(R.id.more_games_button);
        solitaireButton = (ImageButton) findViewById(R.id.solitaire_button);
        freecellButton = (ImageButton) findViewById(R.id.freecell_button);
        spiderButton = (ImageButton) findViewById(R.id.spider_button);
        settingsButton = (ImageButton) findViewById(R.id.settings_button);

        View cards = findViewById(R.id.cards);
        View cardsBox = findViewById(R.id.cards_box);

        soundButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        moreGamesButton.setOnClickListener(this);
        solitaireButton.setOnClickListener(this);
        freecellButton.setOnClickListener(this);
        spiderButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);

        updateSoundIcon();

        // Order must match viewHeights; index i of both arrays describes the same view.
        animatedViews = new View[] {
            solitaireButton,
            freecellButton,
            spiderButton,
            settingsButton,
            cards,
            cardsBox
        };

        Log.d("MainMenu", "width=" + width + ", height=" + height);
        Log.d("MainMenu", "scale=" + scale);

        int w = Math.round(scale * 288);
        for (int i = 0; i < animatedViews.length; i++) {
            ViewGroup.LayoutParams lp = animatedViews[i].getLayoutParams();
            lp.width = w;
            lp.height = Math.round(scale * viewHeights[i]);
        }
    }

    private void onGameSelected(int gameType) {
        // Set to false when a difficulty dialog opens; the dialog's listener launches the game
        // instead.
        boolean startGame = true;

        // 1 = solitaire, 3 = spider; both ask for a difficulty on first play
        switch (gameType) {
            case 1:
                if (GameOptions.readBoolean(
                        GameOptions.PREF_SOLITAIRE_FIRST_PLAY,
                        true)) {
                    startGame = false;

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.select_difficulty_title);
                    builder.setItems(
                            R.array.solitaire_difficulties,
                            new SolitaireDifficultyListener(this, gameType));

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
                break;
            case 3:
                if (GameOptions.readBoolean(GameOptions.PREF_SPIDER_FIRST_PLAY, true)) {
                    startGame = false;

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(R.string.select_difficulty_title);
                    builder.setItems(R.array.spider_difficulties,
                            new SpiderDifficultyListener(this, gameType));

                    final AlertDialog dialog = builder.create();
                    dialog.show();
                }
        }

        // Type 2 starts directly, as do types 1 and 3 after their first play.
        if (startGame) {
            launchGame(gameType);
        }
    }

    final void finishLoading() {
        // Skips layout and animation if the activity is already closing when the delayed task
        // fires; loading is cleared either way.
        if (!isFinishing()) {
            layoutMenu();
            animateMenuIn();
        }
        loading = false;
    }

    final void launchGame(int gameType) {
        Intent intent = new Intent(this, Solitaire.class);
        intent.putExtra("type", gameType);
        // The request code lets onActivityResult recognise the game's reply.
        startActivityForResult(intent, GAME_ACTIVITY_RESULT);
    }

    private void openMoreGames() {
    }

    private void openRateApp() {
        // Opens the store listing for this package; if no app handles market: links, the error is
        // only logged.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("MainMenu", e);
        }
    }

    private void animateMenuIn() {
        Interpolator interpolator = new DecelerateInterpolator();

        for (int i = 0; i < animatedViews.length; i++) {
            View v = animatedViews[i];
            // Each view starts one scaled layout height below its place, in absolute pixels, and
            // slides up to 0. The duration is its unscaled height plus 500 ms, so the solitaire
            // button takes 928 ms and cardsBox takes 587 ms.
            Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.RELATIVE_TO_SELF,
                    0,
                    Animation.ABSOLUTE,
                    v.getLayoutParams().height,
                    Animation.RELATIVE_TO_SELF,
                    0);
            anim.setDuration(viewHeights[i] + 500);
            anim.setInterpolator(interpolator);
            v.startAnimation(anim);
        }

        // With DelayedFadeInterpolator the feature view stays transparent for 1200 of the 1500 ms,
        // then fades in over the last 300 ms.
        Animation anim = new AlphaAnimation(0, 1);
        anim.setDuration(1500);
        anim.setInterpolator(fadeInterpolator);
        findViewById(R.id.featureview).startAnimation(anim);
    }

    // update image on sound button
    private void updateSoundIcon() {
        if (GameOptions.sound) {
            soundButton.setImageResource(R.drawable.main_menu_sound_on);
        } else {
            soundButton.setImageResource(R.drawable.main_menu_sound_off);
        }
    }

    @Override
    protected void onActivityResult(int request, int resultId, Intent data) {
        // A game that returns RESULT_OK with "exit" set to true closes the menu as well.
        if (resultId == RESULT_OK && request == GAME_ACTIVITY_RESULT) {
            boolean exit = data.getBooleanExtra("exit", false);
            if (exit) {
                finish();
            }
        } else {
            super.onActivityResult(request, resultId, data);
        }
    }

    @Override
    public void onClick(View v) {

        // The click sound plays when exactly one of the two conditions holds. Any other button
        // plays it when sound is on. The sound button plays it when sound is off, as it turns
        // sound on, and stays silent when sound is on, as it turns sound off.
        if (v == soundButton ^ GameOptions.sound) {
            buttonSound.play();
        }

        if (v == soundButton) {
            // Only the preference is written here; the icon changes when the change event reaches
            // onSharedPreferenceChanged.
            GameOptions.saveBoolean(GameOptions.PREF_SOUND, !GameOptions.sound);
        } else if (v == rateButton) {
            openRateApp();
        } else if (v == moreGamesButton) {
            openMoreGames();
        } else if (v == settingsButton) {
            Preferences.start(this, -1);
        } else if (v == solitaireButton) {
            onGameSelected(1);
        } else if (v == freecellButton) {
            onGameSelected(2);
        } else if (v == spiderButton) {
            onGameSelected(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run before layoutMenu reads GameOptions.sound.
        GameOptions.init(this);
        GameOptions.addListener(this);
        // onSaveInstanceState always stores true, so any recreated instance skips the splash.
        boolean loaded = savedInstanceState != null ? savedInstanceState.getBoolean("loaded") : false;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (loaded) {
            layoutMenu();
        } else {
            // Fresh start: the splash view shows now, and DeferredStartTask lays out the menu
            // through finishLoading 3.5 s later.
            loading = true;

            View loadingView = new View(this);
            loadingView.setBackgroundResource(R.drawable.main_menu_loading);
            setContentView(loadingView);

            long start = System.currentTimeMillis();
            Handler handler = new Handler();

            new MainMenuHolder(this);
            new LoadingTimer(this, start, handler);
            handler.postDelayed(new FinishCheckTask(this), 1500);
            handler.postDelayed(new DeferredStartTask(this), 3500);
        }

        SoundEffect.setMusicVolumeControl(this);
        buttonSound = SoundEffect.load(this, R.raw.sound_button);
    }

    @Override
    protected void onDestroy() {
        // GameOptions keeps listeners in a static list, so leaving this one registered would keep
        // holding and calling the destroyed activity.
        GameOptions.removeListener(this);
        buttonSound.unload();
        if (menuView != null) {
            menuView.findViewById(R.id.featureview);
            menuView = null;
        }
        super.onDestroy();
        System.gc();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Records that the menu was already shown, so a recreated activity lays it out directly.
        outState.putBoolean("loaded", true);
        super.onSaveInstanceState(outState);
    }

    @SuppressWarnings("incomplete-switch")
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // GameOptions' static fields already hold the new value when this runs, because
        // PreferenceForwarder reloads them first.
        if (GameOptions.PREF_SOUND.equals(key)) {
            updateSoundIcon();
        } else if (GameOptions.PREF_DRAW_THREE.equals(key)) {
            // Changing draw-three from anywhere, including settings, counts as having chosen a
            // difficulty, so the first-play dialog is skipped. The read avoids rewriting a flag
            // that is already false, and the write raises another call with a key this method
            // ignores.
            if (GameOptions.readBoolean(GameOptions.PREF_SOLITAIRE_FIRST_PLAY, true)) {
                GameOptions.saveBoolean(GameOptions.PREF_SOLITAIRE_FIRST_PLAY, false);
            }
            return;
        } else if (GameOptions.PREF_SPIDER_SUITS.equals(key)) {
            if (GameOptions.readBoolean(GameOptions.PREF_SPIDER_FIRST_PLAY, true)) {
                GameOptions.saveBoolean(GameOptions.PREF_SPIDER_FIRST_PLAY, false);
            }
            return;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On a fresh start animatedViews is not built yet; finishLoading runs the animation once
        // loading ends.
        if (!loading) {
            animateMenuIn();
        }
    }
}
