package com.ixrania.surfie.activities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the user let the app read the phone's identity (the device id comes from it).
 */
public class IG_PermissionsUtils {

    public static boolean isApprovedPermission(Context context) {
        // Only a grant counts; a denied or never-asked permission both give false.
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }
}
