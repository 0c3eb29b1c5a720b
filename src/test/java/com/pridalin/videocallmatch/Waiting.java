package com.pridalin.videocallmatch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper while the app's background threads work.
 */
public final class Waiting {

    private Waiting() {
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void until(BooleanSupplier condition) {
        // The deadline is wall-clock time, so it counts time spent in idle as well.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            // idle runs only the tasks already due on the paused main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads real time to post their results.
            SystemClock.sleep(20);
        }
    }

    /** Runs the main looper for the given real time. */
    public static void forMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Waits longer than ten seconds fail, because until keeps its ten-second limit.
        until(() -> System.currentTimeMillis() >= end);
    }
}
