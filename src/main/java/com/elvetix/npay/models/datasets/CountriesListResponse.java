/*
 * Gson target for a JSON body split into "meta" and "data" objects of the countries models.
 * @Expose keeps both fields when Gson is set to honour only exposed fields, and an absent key
 * leaves its field null.
 */
package com.elvetix.npay.models.datasets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.countries.DataCountries;
import com.elvetix.npay.models.countries.MetaCountries;

public class CountriesListResponse {
    @SerializedName("meta")
    @Expose
    private MetaCountries meta;
    @SerializedName("data")
    @Expose
    private DataCountries data;

    public MetaCountries getMeta() {
        return meta;
    }

    public void setMeta(MetaCountries meta) {
        this.meta = meta;
    }

    public DataCountries getData() {
        return data;
    }

    public void setData(DataCountries data) {
        this.data = data;
    }
}
