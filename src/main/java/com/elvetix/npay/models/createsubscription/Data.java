/*
 * Holds a subscription record as Gson maps it from JSON. It uses the same keys as the Subscription
 * model, but next_charge is typed as Object here rather than Integer. Only getters and setters are
 * present, with no checks on status or on the charge values.
 */
package com.elvetix.npay.models.createsubscription;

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
    /**
     * Integer, so an absent key leaves null and a number outside the int range fails the whole
     * parse.
     */
    @SerializedName("created")
    @Expose
    private Integer created;
    /**
     * Gson fills an Object field with the JSON value's natural type: null, String, Boolean, Double
     * for any number, or a map or list. Callers must test the type before casting; lastCharge and
     * canceled behave the same way.
     */
    @SerializedName("first_charge")
    @Expose
    private Object firstCharge;
    @SerializedName("last_charge")
    @Expose
    private Object lastCharge;
    /**
     * Because of the Object type, a next_charge of 5 arrives as Double 5.0, so casting it to
     * Integer, as one might with Subscription, throws ClassCastException.
     */
    @SerializedName("next_charge")
    @Expose
    private Object nextCharge;
    @SerializedName("canceled")
    @Expose
    private Object canceled;
    @SerializedName("status")
    @Expose
    private String status;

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

    public Object getNextCharge() {
        return nextCharge;
    }

    public void setNextCharge(Object nextCharge) {
        this.nextCharge = nextCharge;
    }

    public Object getCanceled() {
        return canceled;
    }

    public void setCanceled(Object canceled) {
        this.canceled = canceled;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
