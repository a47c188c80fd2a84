/*
 * Each constant pairs the server key with the drawable shown for that preset.
 */
package com.ixrania.surfie.comm.enums;

import com.poccadotapps.ixrania.R;

/**
 * Protection preset offered for a new child or device; each has its own icon.
 */
public enum PolicyItemsType {
    UNKNOWN(0, R.drawable.preset_default);

    private final int key;
    private final int drawableId;

    PolicyItemsType(final int key, final int drawableId) {
        this.key = key;
        this.drawableId = drawableId;
    }

    /**
     * UNKNOWN is the only constant, so every key resolves to it and to preset_default.
     */
    public static PolicyItemsType fromKey(final int _key) {
        for (PolicyItemsType it : PolicyItemsType.values()) {
            if (it.key() == _key) {
                return it;
            }
        }
        return UNKNOWN;
    }

    public int key() {
        return key;
    }

    public int presetDrawableId() {
        return drawableId;
    }
}
