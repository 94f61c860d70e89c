/*
 * Keeps app settings in static fields loaded from the default SharedPreferences and passes change
 * events on to listeners. init must run first: it applies the XML defaults, registers a
 * PreferenceForwarder and loads every field. Any later change to any key reloads all fields
 * through onKeyChanged before the registered listeners hear of it, so they read fresh values.
 * Writes go through saveBoolean, saveString or editor, and the read helpers fall back to their
 * default whenever a lookup throws.
 */
package com.prileren.solitaire;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import net.kmob.standalonecardsgames.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameOptions {
    protected static final String PREF_BACKGROUND = "background";
    protected static final String PREF_CARD_BACK = "card_back";
    protected static final String PREF_ORIENTATION = "orientation";
    protected static final String PREF_SOUND = "sound";
    private static final String PREF_BACK_BUTTON_UNDO = "back_button_undo";
    protected static final String PREF_DRAW_THREE = "draw_three";
    private static final String PREF_VEGAS_CUMULATIVE = "vegas_cumulative";
    private static final String PREF_VEGAS_MODE = "vegas_mode";
    private static final String PREF_STAT_VEGAS_MONEY = "stat_vegas_money";
    protected static final String PREF_SPIDER_SUITS = "spider_suits";
    private static final String PREF_SPIDER_RESTRICTED_DEAL = "spider_restricted_deal";
    protected static final String PREF_SOLITAIRE_FIRST_PLAY = "solitaire_first_play";
    protected static final String PREF_SPIDER_FIRST_PLAY = "spider_first_play";

    public static int background;
    public static int cardBack;
    public static int orientation;
    public static boolean backButtonUndo;
    public static boolean drawThree;
    public static boolean vegasCumulative;
    public static boolean vegasMode;
    public static int spiderSuits;
    public static boolean spiderRestrictedDeal;
    public static boolean sound;
    public static int statVegasMoney;
    /**
     * Null until init runs. editor() then throws, while the read helpers catch the failure and
     * return their default.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.OnSharedPreferenceChangeListener prefsListener =
            new PreferenceForwarder();
    /**
     * Raw list of OnSharedPreferenceChangeListener objects. It is copy-on-write, so a listener can
     * add or remove listeners while PreferenceForwarder iterates, without disturbing that pass.
     */
    static List listeners =
            new CopyOnWriteArrayList();

    public static int readInt(String key, int defaultValue) {
        int i;
        // A value stored under this key with another type makes getInt throw ClassCastException,
        // which is caught here and yields the default.
        try {
            i = prefs.getInt(key, defaultValue);
        } catch (Exception ex) {
            Log.w("Options", ex);
            i = defaultValue;
        }
        return i;
    }

    public static void init(Context context) {
        // The null check keeps repeated init calls from registering the listener twice or
        // reloading. With readAgain false, setDefaultValues fills defaults only the first time it
        // runs for the app.
        if (prefs == null) {
            PreferenceManager.setDefaultValues(context, R.xml.preferences, false);
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // SharedPreferences holds its listeners weakly, so keeping this one in a static field
            // stops it from being garbage collected.
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
            loadSettings();
        }
    }

    public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.add(listener);
    }

    public static void saveString(String key, String value) {
        // commit writes synchronously; the change event it raises reloads the static fields
        // through PreferenceForwarder.
        editor().putString(key, value).commit();
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        boolean boo;
        try {
            boo = prefs.getBoolean(key, defaultValue);
        } catch (Exception ex) {
            Log.w("Options", ex);
            boo = defaultValue;
        }
        return boo;
    }

    public static int readIntOrZero(String key) {
        return readInt(key, 0);
    }

    /**
     * List-style settings are stored as strings, so the default is passed as a string and parsed
     * back. A missing key gives defaultValue, and text that is not an integer, such as "abc",
     * throws NumberFormatException and also gives defaultValue.
     */
    private static int readIntString(String key, int defaultValue) {
        int i;
        try {
            i = Integer.valueOf(prefs.getString(key, String.valueOf(defaultValue)));
        } catch (Exception ex) {
            Log.w("Options", ex);
            i = defaultValue;
        }
        return i;
    }

    public static SharedPreferences.Editor editor() {
        return prefs.edit();
    }

    public static void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        listeners.remove(listener);
    }

    public static void saveBoolean(String key, boolean value) {
        editor().putBoolean(key, value).commit();
    }

    /**
     * Re-reads every setting, so callers need not know which key changed; for example, spiderSuits
     * becomes 2 when its key is absent.
     */
    private static void loadSettings() {
        background = readIntString(PREF_BACKGROUND, 0);
        cardBack = readIntString(PREF_CARD_BACK, 0);
        orientation = readIntString(PREF_ORIENTATION, 0);
        sound = readBoolean("sound", true);
        backButtonUndo = readBoolean(PREF_BACK_BUTTON_UNDO, false);
        drawThree = readBoolean(PREF_DRAW_THREE, true);
        vegasMode = readBoolean(PREF_VEGAS_MODE, false);
        vegasCumulative = readBoolean(PREF_VEGAS_CUMULATIVE, false);
        statVegasMoney = readIntOrZero(PREF_STAT_VEGAS_MONEY);
        spiderSuits = readIntString(PREF_SPIDER_SUITS, 2);
        spiderRestrictedDeal = readBoolean(PREF_SPIDER_RESTRICTED_DEAL, true);
    }

    /**
     * The key is ignored; any change reloads all settings.
     */
    static void onKeyChanged(String key) {
        loadSettings();
    }
}
