package com.ixrania.surfie.comm.responseentities;

import android.content.Context;

import com.ixrania.surfie.comm.enums.ErrorCodes;

/**
 * The "status" object of every response: {"status": code}.
 */
public class StatusResponseEntity {

    private ErrorCodes status;

    public StatusResponseEntity(ErrorCodes status) {
        this.status = status;
    }

    public ErrorCodes getStatus() {
        return status;
    }

    /**
     * The localized text of the status code.
     */
    public String getString(Context context) {
        // A null status shows the GENERAL_ERROR text, so getString is never called on null.
        return (status == null ? ErrorCodes.GENERAL_ERROR : status).getString(context);
    }
}
