package com.elvetix.npay.models.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of a checkout: status "success", or a failure_code ("2" for lack of balance).
 */
public class DataCheckout {
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * This is mapped as a string, so compare it with "2", not the number 2.
     */
    @SerializedName("failure_code")
    @Expose
    private String failureCode;

    public String getStatus() {
        return status;
    }

    public String getFailureCode() {
        return failureCode;
    }
}
