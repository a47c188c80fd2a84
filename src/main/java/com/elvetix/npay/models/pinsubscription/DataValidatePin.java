package com.elvetix.npay.models.pinsubscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the data returned when a PIN is validated; it nests the subscription and the
 * extra parameters as separate objects.
 */
public class DataValidatePin {

    @SerializedName("object")
    @Expose
    private String object;
    @SerializedName("id_service")
    @Expose
    private String idService;
    /**
     * Null when the response has no subscription key, so check it before reading any subscription
     * field.
     */
    @SerializedName("subscription")
    @Expose
    private SubscriptionValidatePin subscription;
    /**
     * Null when the response has no extra_params key; it holds the caller and device details that
     * travel with the validation.
     */
    @SerializedName("extra_params")
    @Expose
    private ExtraParams extraParams;

    /**
     * No args constructor for use in serialization
     * 
     */
    public DataValidatePin() {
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
     *     The subscription
     */
    public SubscriptionValidatePin getSubscription() {
        return subscription;
    }

    /**
     * 
     * @param subscription
     *     The subscription
     */
    public void setSubscription(SubscriptionValidatePin subscription) {
        this.subscription = subscription;
    }

    /**
     * 
     * @return
     *     The extraParams
     */
    public ExtraParams getExtraParams() {
        return extraParams;
    }

    /**
     * 
     * @param extraParams
     *     The extra_params
     */
    public void setExtraParams(ExtraParams extraParams) {
        this.extraParams = extraParams;
    }

}
