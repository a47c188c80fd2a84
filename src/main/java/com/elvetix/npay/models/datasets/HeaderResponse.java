package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.header.Data;

/**
 * Answer of the header and PIN identification: the identified line in data when meta.code is 200.
 */
public class HeaderResponse {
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
     * Read this only after getMeta().getCode() is 200. Otherwise it may be null.
     */
    public Data getData() {
        return data;
    }
}
