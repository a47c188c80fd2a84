package com.evriza.capptain;

import android.content.Context;
import android.os.Handler;

/**
 * Runs {@link Timeout}s on the main thread after a delay.
 */
public final class Scheduler {

    final Handler handler;

    private final String name;

    public Scheduler(Context context, String name) {
        // Bound to the main looper, so every timeout runs on the main thread, whatever thread
        // scheduled it.
        this.handler = new Handler(context.getMainLooper());
        this.name = name;
    }

    /** A task that is already scheduled is moved to the new delay. */
    public final void schedule(Timeout timeout, long delayMillis) {
        // Cancelling first removes any pending post, so a rescheduled task fires only once.
        timeout.cancel();
        timeout.scheduler = this;
        handler.postDelayed(timeout.trigger, delayMillis);
    }

    @Override
    public String toString() {
        return name;
    }

}
