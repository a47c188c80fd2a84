package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.createsubscription.Data;

/**
 * Answer of a subscription request: the new subscription and its status.
 */
public class SubscriptionCreatedResponse {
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
