/*
 * Gson deserialises a body holding "meta" and "data" objects into the send-pin meta and data
 * types. Both fields are exposed for Gson, and either stays null when the JSON lacks that key.
 */
package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.pinsubscription.DataSendPin;
import com.elvetix.npay.models.pinsubscription.MetaSendPin;

public class SendPinSubscriptionResponse {
    @SerializedName("meta")
    @Expose
    private MetaSendPin meta;
    @SerializedName("data")
    @Expose
    private DataSendPin data;

    public MetaSendPin getMeta() {
        return meta;
    }

    public void setMeta(MetaSendPin meta) {
        this.meta = meta;
    }

    public DataSendPin getData() {
        return data;
    }

    public void setData(DataSendPin data) {
        this.data = data;
    }
}
