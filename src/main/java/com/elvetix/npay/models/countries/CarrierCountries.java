/*
 * Describes one carrier in a Country's carriers list, as Gson maps it from the id_carrier,
 * vc_carrier_identifier and vc_name keys.
 */
package com.elvetix.npay.models.countries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CarrierCountries {

    @SerializedName("id_carrier")
    @Expose
    private String idCarrier;
    @SerializedName("vc_carrier_identifier")
    @Expose
    private String vcCarrierIdentifier;
    @SerializedName("vc_name")
    @Expose
    private String vcName;

    public String getIdCarrier() {
        return idCarrier;
    }

    public void setIdCarrier(String idCarrier) {
        this.idCarrier = idCarrier;
    }

    public String getVcCarrierIdentifier() {
        return vcCarrierIdentifier;
    }

    public void setVcCarrierIdentifier(String vcCarrierIdentifier) {
        this.vcCarrierIdentifier = vcCarrierIdentifier;
    }

    public String getVcName() {
        return vcName;
    }

    public void setVcName(String vcName) {
        this.vcName = vcName;
    }

    /**
     * Returns only vcName, so anything that shows this object through toString shows the name
     * alone, and gets null when vcName was never set.
     */
    @Override
    public String toString() {
        return vcName;
    }
}
