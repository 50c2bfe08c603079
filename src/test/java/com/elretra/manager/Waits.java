package com.elretra.manager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Lets the main looper run (and its clock move with real time) until a condition holds. */
public final class Waits {
    private Waits() {
    }

    public static void until(BooleanSupplier condition) {
        // The 10 s limit is measured in wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the looper runs, so a condition that already holds
        // returns at once.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Sleeping and idling 10 ms each round keeps the looper clock in step with real time,
            // so delayed posts such as countdowns come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
