/*
 * Gson binds the "meta" and "data" keys of a JSON body to the catalog meta and data types. A key
 * missing from the JSON leaves its field null, so callers check each getter before use.
 */
package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.catalogservice.DataCatalog;
import com.elvetix.npay.models.catalogservice.MetaCatalog;

public class CatalogServiceResponse {
    @SerializedName("meta")
    @Expose
    private MetaCatalog meta;
    @SerializedName("data")
    @Expose
    private DataCatalog data;

    public MetaCatalog getMeta() {
        return meta;
    }

    public void setMeta(MetaCatalog meta) {
        this.meta = meta;
    }

    public DataCatalog getData() {
        return data;
    }

    public void setData(DataCatalog data) {
        this.data = data;
    }
}
