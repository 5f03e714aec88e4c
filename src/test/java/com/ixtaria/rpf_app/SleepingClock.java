/*
 * Makes SystemClock.sleep block the calling thread for real time and then advance the paused
 * shadow clock by the requested milliseconds, so polling loops that sleep give way to the app's
 * other threads.
 */
package com.ixtaria.rpf_app;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The phone's clock: SystemClock.sleep blocks the calling thread as on a device, and the phone's
 * uptime moves on by the time slept. (Robolectric's own clock only moves the time on, so the app's
 * polling loops would spin and starve its other threads.)
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SleepingClock extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long ms) {
        long end = System.nanoTime() + ms * 1000000;
        boolean interrupted = false;
        // The remainder is recomputed from the nanosecond deadline after each wake, so sleep(50)
        // woken early at 30 ms sleeps 20 more, and less than 1 ms left truncates to 0 and ends the
        // loop.
        for (long left = ms; left > 0; left = (end - System.nanoTime()) / 1000000) {
            try {
                Thread.sleep(left);
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        ShadowPausedSystemClock.sleep(ms);
        // The flag is restored only after the loop, because a set flag would make every further
        // Thread.sleep throw at once.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
