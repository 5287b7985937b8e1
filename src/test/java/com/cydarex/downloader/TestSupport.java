/*
 * Helpers that start MainActivity through its full lifecycle and then drive it with navigation
 * clicks and key presses. Each step runs the main looper afterwards, so work the app posts has
 * happened before the test checks it.
 */
package com.cydarex.downloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Starts MainActivity as the launcher does and drives it the way a user does.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void clickNavigation(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.listView_navigation);
        // A fresh row view stands in for the clicked view, and position is passed as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs the fragment change the click posts before the caller looks at the screen.
        idle();
    }

    public static void key(MainActivity activity, int keyCode) {
        // Down then up, as in a real key press, since a handler may react to only one of the two.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds; background work answers through it.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked before each round, so one that already holds returns at once.
        // After 10000 ms the method fails with an AssertionError.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle();
            try {
                // The pause gives background threads time to progress before the looper runs
                // again.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
