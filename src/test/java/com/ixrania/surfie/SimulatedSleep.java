package com.ixrania.surfie;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Host clock: Robolectric's SystemClock.sleep moves the simulated clock at once, so a background
 * loop that sleeps between rounds would spin and race the clock ahead. Here a background thread
 * sleeps as on a device, until the simulated clock has moved by the time asked (a test moves it
 * with ShadowSystemClock.advanceBy), or until it is interrupted. The main thread keeps
 * Robolectric's behaviour.
 */
@Implements(SystemClock.class)
public class SimulatedSleep extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        // On the main thread Robolectric's sleep still advances the clock, so idling the main
        // looper behaves as before.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(millis);
            return;
        }
        // The deadline is on the simulated clock: sleep(60000) returns once a test advances uptime
        // by a minute, however long that takes in real time.
        long wakeAt = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < wakeAt) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is set again for the caller, and the sleep ends early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
