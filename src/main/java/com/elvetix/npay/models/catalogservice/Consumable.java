package com.elvetix.npay.models.catalogservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * An item of the catalog; details holds its texts per language, ordered es, en, pt.
 */
public class Consumable {
    @SerializedName("id_item")
    @Expose
    private String idItem;
    @SerializedName("sku")
    @Expose
    private String sku;
    @SerializedName("billing")
    @Expose
    private Billing billing;
    /**
     * The position in this list selects the language: 0 is es, 1 is en, 2 is pt.
     */
    @SerializedName("details")
    @Expose
    private List<Detail> details;

    public String getIdItem() {
        return idItem;
    }

    public String getSku() {
        return sku;
    }

    public Billing getBilling() {
        return billing;
    }

    public List<Detail> getDetails() {
        return details;
    }
}
