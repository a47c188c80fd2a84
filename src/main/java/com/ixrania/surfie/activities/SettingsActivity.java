package com.ixrania.surfie.activities;

/**
 * A child's app settings, opened with the extras accountId, profileId, productId, langId,
 * deviceId and token.
 */
public class SettingsActivity extends BaseActivity {
}
