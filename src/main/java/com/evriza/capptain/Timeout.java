package com.evriza.capptain;

/**
 * A task that a {@link Scheduler} runs once after a delay; {@link #run()} calls
 * {@link #onTimeout()} unless overridden.
 */
public abstract class Timeout implements Runnable {

    private final String name;

    /**
     * Non-null exactly while a post is pending. Set by Scheduler.schedule.
     */
    Scheduler scheduler;

    /** What the scheduler posts: clears the scheduled mark, then runs this task. */
    final Runnable trigger = new Runnable() {
        @Override
        public void run() {
            // Cleared before the task runs, so isScheduled() is false inside it and the task may
            // schedule itself again.
            scheduler = null;
            Timeout.this.run();
        }
    };

    public Timeout() {
        this("Timeout");
    }

    public Timeout(String name) {
        this.name = name;
    }

    @Override
    public void run() {
        onTimeout();
    }

    protected void onTimeout() {
    }

    public final boolean isScheduled() {
        return scheduler != null;
    }

    /** Does nothing when the task is not scheduled. */
    public final void cancel() {
        if (scheduler != null) {
            // Only the trigger is ever posted, so removing it stops the task.
            scheduler.handler.removeCallbacks(trigger);
            scheduler = null;
        }
    }

    @Override
    public String toString() {
        return name;
    }

}
