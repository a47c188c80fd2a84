package com.ixrania.surfie.comm.responseentities;

/**
 * The "data" object of an account validation answer.
 */
public class ValidateAccountResponseEntity {

    private String accountId;
    /**
     * The same two fields as SignInDataResponseEntity, without a license status.
     */
    private int ixraNiaDeviceId;

    public String getAccountId() {
        return accountId;
    }

    public int getIxraNiaDeviceId() {
        return ixraNiaDeviceId;
    }
}
