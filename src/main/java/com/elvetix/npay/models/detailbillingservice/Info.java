/*
 * Groups one text block per language under the JSON keys "es", "en" and "pt", each bound to its
 * own language type. A response that omits a language makes that getter return null, so callers
 * check before picking a language.
 */
package com.elvetix.npay.models.detailbillingservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvetix.npay.models.language.En;
import com.elvetix.npay.models.language.Es;
import com.elvetix.npay.models.language.Pt;

public class Info {
    @SerializedName("es")
    @Expose
    private Es es;
    @SerializedName("en")
    @Expose
    private En en;
    @SerializedName("pt")
    @Expose
    private Pt pt;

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
