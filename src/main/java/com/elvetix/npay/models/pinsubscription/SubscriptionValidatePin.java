package com.elvetix.npay.models.pinsubscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the subscription nested inside a PIN validation response; it differs from
 * DataSendPin by carrying a message and no object or sent field.
 */
public class SubscriptionValidatePin {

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
     * Declared as Object here, while SubscriptionUser maps the same key as Integer; with Object,
     * Gson returns numbers as Double, so code moving between the two models must convert.
     */
    @SerializedName("canceled")
    @Expose
    private Object canceled;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * Null when the response carries no message key.
     */
    @SerializedName("message")
    @Expose
    private String message;

    /**
     * No args constructor for use in serialization
     * 
     */
    public SubscriptionValidatePin() {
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
    public Object getCanceled() {
        return canceled;
    }

    /**
     * 
     * @param canceled
     *     The canceled
     */
    public void setCanceled(Object canceled) {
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

    /**
     * 
     * @return
     *     The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * 
     * @param message
     *     The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

}
