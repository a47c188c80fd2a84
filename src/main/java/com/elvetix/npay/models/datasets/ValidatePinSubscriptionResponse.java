/*
 * Binds the two top-level JSON keys "meta" and "data" to the validate-pin meta and data types,
 * using @SerializedName and @Expose. A body missing either key leaves the corresponding field null
 * for the caller to handle.
 */
package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.pinsubscription.DataValidatePin;
import com.elvetix.npay.models.pinsubscription.MetaValidatePin;

public class ValidatePinSubscriptionResponse {
    @SerializedName("meta")
    @Expose
    private MetaValidatePin meta;
    @SerializedName("data")
    @Expose
    private DataValidatePin data;

    public MetaValidatePin getMeta() {
        return meta;
    }

    public void setMeta(MetaValidatePin meta) {
        this.meta = meta;
    }

    public DataValidatePin getData() {
        return data;
    }

    public void setData(DataValidatePin data) {
        this.data = data;
    }
}
