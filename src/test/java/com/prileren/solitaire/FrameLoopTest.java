/*
 * Checks that a FrameLoop hands over cleanly: after a quick stop and start, or a disable and
 * enable, the earlier thread must end within a second while a new one takes over.
 */
package com.prileren.solitaire;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The frame loop of the game screen: one drawing thread at a time. */
@RunWith(RobolectricTestRunner.class)
public class FrameLoopTest {

    @Before
    public void setUp() {
        TestSupport.resetOptions();
        GameOptions.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the private thread field by reflection, so renaming that field breaks this test.
     */
    private static Thread thread(FrameLoop timer) throws ReflectiveOperationException {
        Field field = FrameLoop.class.getDeclaredField("thread");
        field.setAccessible(true);
        return (Thread) field.get(timer);
    }

    @Test
    public void quickRestartLeavesTheOldLoopToEnd() throws Exception {
        Solitaire activity = Robolectric.buildActivity(Solitaire.class).setup().get();
        FrameLoop timer = new FrameLoop(activity.solitaireView);
        // Both flags must be set before a thread exists, so enable followed by start creates the
        // first one.
        timer.enable();
        timer.start();
        try {
            Thread first = thread(timer);
            timer.stop();
            timer.start();
            first.join(1000);
            assertFalse(first.isAlive());

            Thread second = thread(timer);
            timer.disable();
            timer.enable();
            second.join(1000);
            assertFalse(second.isAlive());
        } finally {
            // Stopping in finally ends whichever thread is left, even when an assertion has
            // failed.
            timer.stop();
        }
    }
}
