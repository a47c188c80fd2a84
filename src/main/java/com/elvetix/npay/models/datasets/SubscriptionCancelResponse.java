package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.informationbillingservice.Data;

/**
 * Answer of a cancel request: the subscription with its canceled status and time.
 */
public class SubscriptionCancelResponse {
    @SerializedName("meta")
    @Expose
    private Meta meta;
    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * This is null when the answer has no data block, because Gson leaves absent fields unset.
     */
    public Data getData() {
        return data;
    }
}
