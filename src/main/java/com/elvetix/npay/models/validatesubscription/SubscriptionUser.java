package com.elvetix.npay.models.validatesubscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a user's subscription as returned by subscription validation.
 */
public class SubscriptionUser {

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
     * The created and charge fields are boxed Integers and may be null when the key is absent;
     * unboxing a null throws NullPointerException.
     */
    @SerializedName("created")
    @Expose
    private Integer created;
    @SerializedName("first_charge")
    @Expose
    private Integer firstCharge;
    @SerializedName("last_charge")
    @Expose
    private Integer lastCharge;
    @SerializedName("next_charge")
    @Expose
    private Integer nextCharge;
    /**
     * Integer here, unlike the Object used for the same key in SubscriptionValidatePin; a
     * non-numeric JSON value in this key makes Gson fail to parse the response.
     */
    @SerializedName("canceled")
    @Expose
    private Integer canceled;
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SubscriptionUser() {
    }

    /**
     * 
     * @return
     *     The object
     */
    public String getObject() {
        return object;
    }

    /**
     * 
     * @param object
     *     The object
     */
    public void setObject(String object) {
        this.object = object;
    }

    /**
     * 
     * @return
     *     The idSubscription
     */
    public String getIdSubscription() {
        return idSubscription;
    }

    /**
     * 
     * @param idSubscription
     *     The id_subscription
     */
    public void setIdSubscription(String idSubscription) {
        this.idSubscription = idSubscription;
    }

    /**
     * 
     * @return
     *     The idService
     */
    public String getIdService() {
        return idService;
    }

    /**
     * 
     * @param idService
     *     The id_service
     */
    public void setIdService(String idService) {
        this.idService = idService;
    }

    /**
     * 
     * @return
     *     The idCustomer
     */
    public String getIdCustomer() {
        return idCustomer;
    }

    /**
     * 
     * @param idCustomer
     *     The id_customer
     */
    public void setIdCustomer(String idCustomer) {
        this.idCustomer = idCustomer;
    }

    /**
     * 
     * @return
     *     The created
     */
    public Integer getCreated() {
        return created;
    }

    /**
     * 
     * @param created
     *     The created
     */
    public void setCreated(Integer created) {
        this.created = created;
    }

    /**
     * 
     * @return
     *     The firstCharge
     */
    public Integer getFirstCharge() {
        return firstCharge;
    }

    /**
     * 
     * @param firstCharge
     *     The first_charge
     */
    public void setFirstCharge(Integer firstCharge) {
        this.firstCharge = firstCharge;
    }

    /**
     * 
     * @return
     *     The lastCharge
     */
    public Integer getLastCharge() {
        return lastCharge;
    }

    /**
     * 
     * @param lastCharge
     *     The last_charge
     */
    public void setLastCharge(Integer lastCharge) {
        this.lastCharge = lastCharge;
    }

    /**
     * 
     * @return
     *     The nextCharge
     */
    public Integer getNextCharge() {
        return nextCharge;
    }

    /**
     * 
     * @param nextCharge
     *     The next_charge
     */
    public void setNextCharge(Integer nextCharge) {
        this.nextCharge = nextCharge;
    }

    /**
     * 
     * @return
     *     The canceled
     */
    public Integer getCanceled() {
        return canceled;
    }

    /**
     * 
     * @param canceled
     *     The canceled
     */
    public void setCanceled(Integer canceled) {
        this.canceled = canceled;
    }

    /**
     * 
     * @return
     *     The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * 
     * @param status
     *     The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

}
