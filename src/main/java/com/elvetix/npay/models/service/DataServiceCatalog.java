package com.elvetix.npay.models.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A service of the catalog: its texts per language, ordered es, en, pt.
 */
public class DataServiceCatalog {
    @SerializedName("info")
    @Expose
    private List<InfoServiceCatalog> info;

    public List<InfoServiceCatalog> getInfo() {
        return info;
    }
}
