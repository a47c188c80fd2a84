/*
 * Groups catalog entries into two lists that Gson fills from the consumable and non_consumable
 * keys.
 */
package com.elvetix.npay.models.catalogservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DataCatalog {

    /**
     * Starts as an empty list so a newly built instance returns an empty list instead of null,
     * though the setter can still replace it with null; nonConsumable works the same way.
     */
    @SerializedName("consumable")
    @Expose
    private List<Consumable> consumable = new ArrayList<>();
    @SerializedName("non_consumable")
    @Expose
    private List<NonConsumable> nonConsumable = new ArrayList<>();

    public List<Consumable> getConsumable() {
        return consumable;
    }

    public void setConsumable(List<Consumable> consumable) {
        this.consumable = consumable;
    }

    public List<NonConsumable> getNonConsumable() {
        return nonConsumable;
    }

    public void setNonConsumable(List<NonConsumable> nonConsumable) {
        this.nonConsumable = nonConsumable;
    }


}
