/*
 * Callback that merges results into a shared deeplink map, saves that map as JSON under the key
 * deeplinkAttribution while the context is still reachable, and then passes the map on through
 * access$52300. On error, it saves the map as collected so far and reports the error string.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {
    private AppsFlyerLib appsFlyerLib;

    private Map deeplinkData;

    /**
     * Held weakly so this callback does not keep the context alive; once the context is cleared,
     * saving is skipped without notice.
     */
    private WeakReference contextReference;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map map, WeakReference weakReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.deeplinkData = map;
        this.contextReference = weakReference;
    }

    // Stores the collected deeplink attribution as JSON while the context is still alive
    private void saveDeeplinkAttribution(Map<String, String> map) {
        if (this.contextReference.get() != null) {
            AppsFlyerLib.access$18200((Context) this.contextReference.get(), "deeplinkAttribution", new JSONObject(map).toString());
        }
    }

    @Override
    public final void ˏ(String error) {
        // The save and the failure report both happen only when AppsFlyerLib.ॱˊ is non-null.
        if (AppsFlyerLib.ॱˊ != null) {
            saveDeeplinkAttribution(this.deeplinkData);
            AppsFlyerLib.ॱˊ.onAttributionFailure(error);
        }
    }

    @Override
    public final void ˊ(Map<String, String> map) {
        // Entries with the same key overwrite older values. The map is the one given to the
        // constructor, so the caller's map changes too.
        for (String key : map.keySet()) {
            this.deeplinkData.put(key, map.get(key));
        }
        saveDeeplinkAttribution(this.deeplinkData);
        AppsFlyerLib.access$52300(this.deeplinkData);
    }
}
