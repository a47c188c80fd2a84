package com.elvetix.npay.models.pinidentification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a PIN identification payload; only the pin_id JSON key is mapped, and any other
 * keys in the payload are ignored on parsing.
 */
public class Data {

    /**
     * Integer rather than int, so a missing or null pin_id stays null instead of becoming 0.
     */
    @SerializedName("pin_id")
    @Expose
    private Integer pinId;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Data() {
    }

    /**
     * 
     * @return
     *     The pinId
     */
    public Integer getPinId() {
        return pinId;
    }

    /**
     * 
     * @param pinId
     *     The pin_id
     */
    public void setPinId(Integer pinId) {
        this.pinId = pinId;
    }

}
