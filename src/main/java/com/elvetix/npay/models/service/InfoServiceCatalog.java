/*
 * Gson model holding three nested objects read from the JSON keys "pt", "es" and "en"; its
 * accessors only read and write those fields, and a key missing from the JSON leaves its field
 * null.
 */
package com.elvetix.npay.models.service;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.language.En;
import com.elvetix.npay.models.language.Es;
import com.elvetix.npay.models.language.Pt;

public class InfoServiceCatalog {


    @SerializedName("pt")
    @Expose
    private Pt pt;
    @SerializedName("es")
    @Expose
    private Es es;
    @SerializedName("en")
    @Expose
    private En en;


    /**
     * Returns null when the parsed JSON had no "es" key, so callers must check before use.
     */
    public Es getEs() {
        return es;
    }

    public void setEs(Es es) {
        this.es = es;
    }

    public En getEn() {
        return en;
    }

    public void setEn(En en) {
        this.en = en;
    }


    public Pt getPt() {
        return pt;
    }

    public void setPt(Pt pt) {
        this.pt = pt;
    }


}
