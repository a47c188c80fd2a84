package com.elvetix.npay.models.countries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The countries where a line can be identified, each with its carriers.
 */
public class DataCountries {
    /**
     * This is null when the answer has no countries key, because Gson leaves absent fields unset.
     */
    @SerializedName("countries")
    @Expose
    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }
}
