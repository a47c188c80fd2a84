/*
 * Lets an Intent serve as a map or set key by comparing only its filter parts, such as action,
 * data, type and categories, and not its extras. equals and hashCode both rely on that filter
 * view, which keeps them consistent with each other.
 */
package com.evriza.capptain;

import android.content.Intent;

public final class IntentKey {

    private Intent intent;

    public IntentKey(Intent intent) {
        this.intent = intent.cloneFilter();
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof IntentKey) {
            IntentKey actionKey = (IntentKey) o;

            return intent.filterEquals(actionKey.intent.cloneFilter());
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return intent.filterHashCode();
    }
}
