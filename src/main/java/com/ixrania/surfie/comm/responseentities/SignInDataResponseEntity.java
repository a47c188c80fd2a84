/*
 * Carries the account id, the device id and the license status that a sign-in answer returns.
 */
package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.LicenseStatus;

/**
 * The "data" object of a sign-in answer.
 */
public class SignInDataResponseEntity {

    private String accountId;
    private int ixraNiaDeviceId;
    private LicenseStatus licenseStatus;

    public String getAccountId() {
        return accountId;
    }

    public int getIxraNiaDeviceId() {
        return ixraNiaDeviceId;
    }

    public LicenseStatus getLicenseStatus() {
        // A license status missing from the answer reads as UNKNOWN, so callers need no null
        // check.
        return licenseStatus == null ? LicenseStatus.UNKNOWN : licenseStatus;
    }
}
