/*
 * Callback contract with two no-argument notifications and one that receives an HTTP error's
 * status code, headers, body and cause.
 */
package com.elvetix.npay.dialogs;

import cz.msebera.android.httpclient.Header;

public interface OnDialogNPay {

    void onOK();

    void onCancel();

    void onErrorResponse(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
