package com.evriza.capptain.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class BundleToJSON {

    /** The bundle as a JSON object; a bundle inside it becomes an object in turn. */
    public static String toString(Bundle bundle) {
        return toJSON(bundle).toString();
    }

    private static JSONObject toJSON(Bundle bundle) {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                // Nested bundles are converted recursively. JSONObject.wrap returns null for
                // values it cannot wrap, and put with null removes the key.
                json.put(key, value instanceof Bundle ? toJSON((Bundle) value)
                        : JSONObject.wrap(value));
            } catch (JSONException e) {
                // The checked exception, for example from a NaN or infinite number, is rethrown
                // unchecked.
                throw new IllegalArgumentException(e);
            }
        }
        return json;
    }

}
