package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.pinidentification.Data;

/**
 * Answer of pin/send: the id of the PIN sent by SMS.
 */
public class PinIdentificationResponse {
    @SerializedName("meta")
    @Expose
    private Meta meta;
    @SerializedName("data")
    @Expose
    private Data data;

    public Meta getMeta() {
        return meta;
    }

    /**
     * This holds the PIN id that a later validation refers to. It is null when the answer has no
     * data.
     */
    public Data getData() {
        return data;
    }
}
