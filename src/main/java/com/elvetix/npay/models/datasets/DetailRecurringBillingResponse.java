package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.detailbillingservice.Data;

/**
 * Detail of a recurring-billing service: its names per language and its price.
 */
public class DetailRecurringBillingResponse {
    @SerializedName("meta")
    @Expose
    private Meta meta;
    @SerializedName("data")
    @Expose
    private Data data;

    /**
     * Read entries by index: 0 is es, 1 is en, 2 is pt.
     */
    public Data getData() {
        return data;
    }
}
