package com.ixrania.surfie.comm.enums;

/**
 * Part of the day an app is used most; toInt indexes R.array.period_of_day_array.
 */
public enum PeriodOfDay {
    /**
     * The key is an array index, so R.array.period_of_day_array must list the periods in this
     * order, 0 to 3.
     */
    MORNING(0),
    NOON(1),
    EVENING(2),
    NIGHT(3);

    private final int key;

    PeriodOfDay(final int key) {
        this.key = key;
    }

    /**
     * Any key that matches no constant maps to MORNING.
     */
    public static PeriodOfDay fromKey(final int _key) {
        for (PeriodOfDay it : PeriodOfDay.values()) {
            if (it.toInt() == _key) {
                return it;
            }
        }
        // An unmatched key can't be told apart from a real MORNING (0).
        return MORNING;
    }

    public int toInt() {
        return key;
    }
}
