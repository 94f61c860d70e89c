/*
 * Nulls the private static prefs field of GameOptions by reflection and empties its static
 * listeners list; a reflection failure becomes an AssertionError, so the calling setUp fails at
 * once.
 */
package com.prileren.solitaire;

import java.lang.reflect.Field;

/**
 * GameOptions keeps its preferences in static fields for the life of the process; Robolectric
 * gives each test a new application, so each test starts GameOptions afresh.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetOptions() {
        try {
            Field prefs = GameOptions.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            prefs.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        GameOptions.listeners.clear();
    }
}
