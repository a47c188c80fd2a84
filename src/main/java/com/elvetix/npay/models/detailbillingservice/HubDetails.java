package com.elvetix.npay.models.detailbillingservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Price of a service in minor units (4990 is 49.90), its currency and its billing interval.
 */
public class HubDetails {
    /**
     * This is a whole number of minor units. A missing amount is null, not 0.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;
    @SerializedName("currency")
    @Expose
    private String currency;
    /**
     * LanguageHelper matches this in any case, so "Month" gives "Monthly" in English.
     */
    @SerializedName("interval")
    @Expose
    private String interval;

    public Integer getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getInterval() {
        return interval;
    }
}
