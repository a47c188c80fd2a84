/*
 * Reads the sign-in answer. The account and device data sit in the data object, and the status is
 * inherited.
 */
package com.ixrania.surfie.comm.responses;

import com.ixrania.surfie.comm.responseentities.SignInDataResponseEntity;

public class SignInResponse extends BaseResponse {

    private SignInDataResponseEntity data;

    public SignInDataResponseEntity getData() {
        return data;
    }
}
