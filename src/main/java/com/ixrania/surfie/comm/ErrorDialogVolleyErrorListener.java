package com.ixrania.surfie.comm;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrania.surfie.comm.enums.ErrorCodes;
import com.ixrania.surfie.utils.DialogCreator;
import com.ixrania.surfie.utils.Logger;

/**
 * Shows the general error dialog when a request fails on the network or its answer can't be read.
 */
public class ErrorDialogVolleyErrorListener implements Response.ErrorListener {

    private final Activity mActivity;

    public ErrorDialogVolleyErrorListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // The failure is logged even when there is no activity to show it on.
        Logger.ex("ErrorDialogVolleyErrorListener", "request failed", volleyError);
        // With a null activity the error is only logged.
        if (mActivity != null) {
            // A Volley error carries no server status, so the general error text is always shown.
            DialogCreator.showErrorDialog(mActivity, ErrorCodes.GENERAL_ERROR.getString(mActivity));
        }
    }
}
