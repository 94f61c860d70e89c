/*
 * The game screen: it hosts a SolitaireView and loads the game type from the "type" intent extra,
 * which defaults to 1. Lifecycle calls are passed on to the view: pause in onPause, resume in
 * onResume, release in onDestroy and saveIfNotStarted in onSaveInstanceState. One random tip is
 * shown per activity, and the flag that records this survives recreation through saved state. The
 * first onResume logs the time since onCreate. Menu items start or restart a game, open statistics
 * or settings for the current type, or finish the activity.
 */
package com.prileren.solitaire;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.prileren.solitaire.util.ScreenOrientation;

import net.kmob.standalonecardsgames.R;

import java.util.Random;

public class Solitaire extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener
{
    SolitaireView solitaireView;
    long launchTime;
    private ToastNotifier toastNotifier;
    /**
     * Restored in onRestoreInstanceState, which Android calls before onResume, so a recreated
     * activity does not show a second tip.
     */
    private boolean tipsShown = false;

    private void showTipOnce()
    {
        if (!tipsShown)
        {
            tipsShown = true;

            CharSequence[] tips = getResources().getTextArray(R.array.tips);
            Random r = new Random();
            // The tips array must not be empty, because nextInt(0) throws
            // IllegalArgumentException.
            int index = r.nextInt(tips.length);

            toastNotifier.showText(tips[index], ToastDuration.LONG);
        }
    }

    private void applyOrientation()
    {
        ScreenOrientation.setOrientation(this, GameOptions.orientation);
    }

    /**
     * Finishes with RESULT_OK and an "exit" extra set to true. The main-menu item differs: it
     * calls finish without setting this result.
     */
    public void exitWithResult()
    {
        Intent i = new Intent();
        i.putExtra("exit", true);

        setResult(RESULT_OK, i);
        finish();
    }

    public void showMessage(CharSequence text)
    {
        toastNotifier.showText(text, ToastDuration.SHORT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        Log.d("Solitaire", "onConfigurationChanged");

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Holds the start timestamp until the first onResume turns it into an elapsed time.
        launchTime = System.currentTimeMillis();
        GameOptions.init(this);
        // The listener registered here is removed in onDestroy; only orientation changes are acted
        // on.
        GameOptions.addListener(this);
        applyOrientation();

        solitaireView = new SolitaireView(this);
        setContentView(solitaireView);

        toastNotifier = new ToastNotifier(this);

        // Load game from intent
        int type = getIntent().getIntExtra("type", 1);
        solitaireView.loadGame(type);

        // Called after the view is created and the game is loaded, at the end of setup.
        SoundEffect.setMusicVolumeControl(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.game_menu, menu);

        return true;
    }

    @Override
    protected void onDestroy()
    {
        // The view is released before the listener is removed and the activity is torn down.
        solitaireView.release();
        GameOptions.removeListener(this);
        super.onDestroy();

        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case R.id.item_new_game:
            solitaireView.startNewGame(solitaireView.getGameType());
            break;
        case R.id.item_restart:
            solitaireView.stopGame();
            break;
        case R.id.item_statistics:
            Statistics.start(this, solitaireView.getGameType());
            break;
        case R.id.item_settings:
            Preferences.start(this, solitaireView.getGameType());
            break;
        case R.id.item_main_menu:
            finish();
            break;
        case R.id.item_exit:
            exitWithResult();
            break;
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        toastNotifier.cancelToast();
        solitaireView.pauseGame();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        tipsShown = savedInstanceState.getBoolean("tipsShowed", false);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        solitaireView.resumeGame();

        showTipOnce();

        // Example: created at 1000 ms and resumed at 1350 ms, so 350 is logged and launchTime
        // becomes -1. Later resumes then skip this block.
        if (launchTime != -1)
        {
            launchTime = System.currentTimeMillis() - launchTime;
            Log.i("Solitaire", "Start Solitaire Activity time: " + launchTime);

            launchTime = -1;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        solitaireView.saveIfNotStarted(outState);
        // The key "tipsShowed" must match the one read in onRestoreInstanceState.
        outState.putBoolean("tipsShowed", tipsShown);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        if ("orientation".equals(key))
        {
            applyOrientation();
        }
    }

}
