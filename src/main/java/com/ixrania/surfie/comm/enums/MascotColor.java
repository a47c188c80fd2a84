package com.ixrania.surfie.comm.enums;

/**
 * Colour of the child's marker.
 */
public enum MascotColor {
    COLOR_NA(0),
    COLOR_GRAY(1),
    COLOR_GREEN(2);

    private final int key;

    MascotColor(final int key) {
        this.key = key;
    }

    /**
     * Any key that matches no constant maps to COLOR_NA.
     */
    public static MascotColor fromKey(final int _key) {
        for (MascotColor it : MascotColor.values()) {
            if (it.key() == _key) {
                return it;
            }
        }
        // The fallback is COLOR_NA, the same value key 0 gives.
        return COLOR_NA;
    }

    public int key() {
        return key;
    }
}
