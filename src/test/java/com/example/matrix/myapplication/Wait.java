/*
 * Polls a condition every 20 ms for up to 15 seconds, draining the main looper before each check
 * so that replies posted there from other threads get delivered. An exception thrown by the
 * condition becomes an AssertionError labelled with what, and a timeout fails with that label.
 */
package com.example.matrix.myapplication;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper until a condition holds: Volley and the stand-ins answer on their own
 * threads and post the reply to the main looper.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                // The sleep gives background threads time to post their replies before the next
                // idle.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }
}
