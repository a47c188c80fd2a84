package com.ixrania.surfie.flow;

import android.app.Activity;

import com.poccadotapps.ixrania.R;

/**
 * Brand choices of the sign-in flow.
 */
public class BrandFlowData {

    /**
     * The activity's resources supply the strings, so they follow its current configuration.
     */
    private final Activity mActivity;

    public BrandFlowData(Activity activity) {
        mActivity = activity;
    }

    /**
     * What the brand's accounts are (an e-mail address, a phone number ...), as the sign-in screen
     * names its account field.
     */
    public String accountStringType() {
        return mActivity.getString(R.string.sign_in_account_type);
    }
}
