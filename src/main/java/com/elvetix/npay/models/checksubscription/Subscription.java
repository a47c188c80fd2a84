/*
 * Holds a subscription record that Gson reads from JSON, with each field tied to a snake_case key.
 * It is a plain data holder with no logic. Fields whose JSON shape is not fixed are typed as
 * Object, so callers must check their runtime type before use.
 */
package com.elvetix.npay.models.checksubscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subscription {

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
     * Integer, so an absent key leaves null and a JSON number outside the int range makes Gson
     * fail the whole parse.
     */
    @SerializedName("created")
    @Expose
    private Integer created;
    /**
     * As an Object field, Gson fills it with whatever the JSON holds: null, a String, a Boolean, a
     * Double for any number, or a map or list for nested values. lastCharge and canceled behave
     * the same way.
     */
    @SerializedName("first_charge")
    @Expose
    private Object firstCharge;
    @SerializedName("last_charge")
    @Expose
    private Object lastCharge;
    /**
     * Integer here, whereas the matching field in the createsubscription Data model is Object. A
     * next_charge of 5 therefore arrives as Integer 5 here but as Double 5.0 there.
     */
    @SerializedName("next_charge")
    @Expose
    private Integer nextCharge;
    @SerializedName("canceled")
    @Expose
    private Object canceled;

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

    public Object getCanceled() {
        return canceled;
    }

    public void setCanceled(Object canceled) {
        this.canceled = canceled;
    }

}
