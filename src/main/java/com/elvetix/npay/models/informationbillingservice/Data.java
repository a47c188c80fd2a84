/*
 * Gson model of one subscription record: its identifiers, a status string, and creation, charge
 * and cancel values read from the JSON keys named in the annotations. Each key absent from the
 * JSON leaves its field null.
 */
package com.elvetix.npay.models.informationbillingservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("object")
    @Expose
    private String object;
    @SerializedName("id_subscription")
    @Expose
    private String idSubscription;
    @SerializedName("id_service")
    @Expose
    private String idService;
    @SerializedName("id_customer")
    @Expose
    private String idCustomer;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Read as a JSON number into an Integer. A value outside the 32-bit range, or one with a
     * fractional part, makes Gson throw instead of truncating.
     */
    @SerializedName("created")
    @Expose
    private Integer created;
    /**
     * Typed as Object, so Gson chooses the Java type from the JSON value. A null stays null, a
     * number becomes a Double, a string a String, and an object a LinkedTreeMap, so callers check
     * with instanceof before casting.
     */
    @SerializedName("first_charge")
    @Expose
    private Object firstCharge;
    /**
     * Handled the same untyped way as firstCharge, so its runtime type can differ from one
     * response to the next.
     */
    @SerializedName("last_charge")
    @Expose
    private Object lastCharge;
    /**
     * Unlike the two charge fields above, this one is bound to Integer. A JSON null or a missing
     * key gives null, and a decimal value fails to parse.
     */
    @SerializedName("next_charge")
    @Expose
    private Integer nextCharge;
    @SerializedName("canceled")
    @Expose
    private Integer canceled;

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getIdSubscription() {
        return idSubscription;
    }

    public void setIdSubscription(String idSubscription) {
        this.idSubscription = idSubscription;
    }

    public String getIdService() {
        return idService;
    }

    public void setIdService(String idService) {
        this.idService = idService;
    }

    public String getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(String idCustomer) {
        this.idCustomer = idCustomer;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getCreated() {
        return created;
    }

    public void setCreated(Integer created) {
        this.created = created;
    }

    public Object getFirstCharge() {
        return firstCharge;
    }

    public void setFirstCharge(Object firstCharge) {
        this.firstCharge = firstCharge;
    }

    public Object getLastCharge() {
        return lastCharge;
    }

    public void setLastCharge(Object lastCharge) {
        this.lastCharge = lastCharge;
    }

    public Integer getNextCharge() {
        return nextCharge;
    }

    public void setNextCharge(Integer nextCharge) {
        this.nextCharge = nextCharge;
    }

    public Integer getCanceled() {
        return canceled;
    }

    public void setCanceled(Integer canceled) {
        this.canceled = canceled;
    }
}
