package com.elvetix.npay.models.language;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Texts of a service in one language.
 */
public class Es {
    /**
     * This is null when the answer has no name in this language.
     */
    @SerializedName("name")
    @Expose
    private String name;

    public String getName() {
        return name;
    }
}
