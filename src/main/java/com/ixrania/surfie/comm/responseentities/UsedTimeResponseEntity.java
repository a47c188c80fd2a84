package com.ixrania.surfie.comm.responseentities;

/**
 * Time the child spent, in seconds, and, where shown, as a percentage of the time allowed.
 */
public class UsedTimeResponseEntity {

    private int used;
    private boolean percentVisible;
    /**
     * A whole percent as an int; read it together with isPercentVisible.
     */
    private int percent;

    public int getUsed() {
        return used;
    }

    public boolean isPercentVisible() {
        return percentVisible;
    }

    public int getPercent() {
        return percent;
    }
}
