/*
 * Gson model of a checkout answer, holding the meta block and the DataCheckout result; only the
 * data part has a getter.
 */
package com.elvetix.npay.models.checkout;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.datasets.Meta;

/**
 * Answer of a checkout.
 */
public class NPayCheckoutResponse {
    @SerializedName("meta")
    @Expose
    private Meta meta;
    @SerializedName("data")
    @Expose
    private DataCheckout data;

    public DataCheckout getData() {
        return data;
    }
}
