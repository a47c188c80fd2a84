package com.ixrania.surfie;

import android.content.pm.PackageManager;

import com.ixrania.surfie.utils.IxraNiaApplication;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.security.Security;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of installing the app, done before the app's own onCreate runs: a device grants
 * the manifest's normal permissions at install time and its platform provides BouncyCastle (for
 * AES/CBC/ZeroBytePadding). Everything else is the app's IxraNiaApplication.
 */
public class HostApplication extends IxraNiaApplication {

    private static final List<String> NORMAL_PERMISSIONS = Arrays.asList("android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE", "android.permission.FOREGROUND_SERVICE", "android.permission.WAKE_LOCK");

    @Override
    public void onCreate() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
        try {
            // requestedPermissions is null when the manifest requests none, hence the empty array.
            String[] requested = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (String permission : requested == null ? new String[0] : requested) {
                // Only the normal permissions are granted. Any others stay ungranted, as they
                // would after install.
                if (NORMAL_PERMISSIONS.contains(permission)) {
                    shadowOf(this).grantPermissions(permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The app's own onCreate runs last, so it already sees the provider and the granted
        // permissions.
        super.onCreate();
    }
}
