/*
 * Maps the "meta" and "data" keys of a JSON body onto the service-catalog meta and data types.
 * Each field keeps whatever Gson reads, and a key absent from the body leaves the matching getter
 * returning null.
 */
package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.service.DataServiceCatalog;
import com.elvetix.npay.models.service.MetaServiceCatalog;

public class RecurringBillingResponse {
    @SerializedName("meta")
    @Expose
    private MetaServiceCatalog meta;
    @SerializedName("data")
    @Expose
    private DataServiceCatalog data;

    public MetaServiceCatalog getMeta() {
        return meta;
    }

    public void setMeta(MetaServiceCatalog meta) {
        this.meta = meta;
    }

    public DataServiceCatalog getData() {
        return data;
    }

    public void setData(DataServiceCatalog data) {
        this.data = data;
    }
}
