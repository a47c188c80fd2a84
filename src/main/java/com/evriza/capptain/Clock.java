package com.evriza.capptain;

/**
 * Delays of the channel's timers.
 */
public final class Clock {

    /** Wait before a device registration that has had no answer is sent again. */
    public static long getResendDelay() {
        // 60000 ms, so one minute passes between resends.
        return 60000L;
    }

}
