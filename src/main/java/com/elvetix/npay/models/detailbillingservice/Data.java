package com.elvetix.npay.models.detailbillingservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Service detail: the info list holds one entry per language, ordered es, en, pt.
 */
public class Data {
    /**
     * The order is es, en, pt, the same order as the label arrays in LanguageHelper.
     */
    @SerializedName("info")
    @Expose
    private List<Info> info;
    @SerializedName("hub_details")
    @Expose
    private HubDetails hubDetails;

    public List<Info> getInfo() {
        return info;
    }

    public HubDetails getHubDetails() {
        return hubDetails;
    }
}
