package com.evriza.capptain.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evriza.capptain.android.service.CapptainService;

public final class CapptainUtils {

    /**
     * The intent that reaches the engagement service of this application's package, or null when
     * its manifest does not declare it.
     */
    public static Intent resolveCapptainService(Context context) {
        // An explicit component, so only this package's own service can match.
        Intent intent = new Intent(context, CapptainService.class);
        if (context.getPackageManager().resolveService(intent, 0) == null)
            return null;
        return intent;
    }

    /** The meta-data of a package's application; empty, never null, when it has none. */
    public static Bundle getMetaData(Context context, String packageName) {
        try {
            // Without GET_META_DATA the metaData field stays null.
            Bundle metaData = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA).metaData;
            if (metaData != null)
                return metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package has no meta-data
        }
        // A new bundle on each call, so callers may modify it.
        return new Bundle();
    }

}
