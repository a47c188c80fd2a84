package com.elvetix.npay.models.pinsubscription;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the extra_params object; every value except register is kept as a string exactly
 * as it is sent.
 */
public class ExtraParams {

    /**
     * Kept as a String, so any leading zeros or plus sign in the msisdn are preserved.
     */
    @SerializedName("msisdn")
    @Expose
    private String msisdn;
    @SerializedName("mobile_account_token")
    @Expose
    private String mobileAccountToken;
    @SerializedName("id_customer")
    @Expose
    private String idCustomer;
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("id_carrier")
    @Expose
    private String idCarrier;
    /**
     * Boxed Integer, so an absent register key reads as null rather than 0; unboxing a null throws
     * NullPointerException.
     */
    @SerializedName("register")
    @Expose
    private Integer register;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ExtraParams() {
    }

    /**
     * 
     * @return
     *     The msisdn
     */
    public String getMsisdn() {
        return msisdn;
    }

    /**
     * 
     * @param msisdn
     *     The msisdn
     */
    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    /**
     * 
     * @return
     *     The mobileAccountToken
     */
    public String getMobileAccountToken() {
        return mobileAccountToken;
    }

    /**
     * 
     * @param mobileAccountToken
     *     The mobile_account_token
     */
    public void setMobileAccountToken(String mobileAccountToken) {
        this.mobileAccountToken = mobileAccountToken;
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
     *     The uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * 
     * @param uuid
     *     The uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * 
     * @return
     *     The countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * 
     * @param countryCode
     *     The country_code
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * 
     * @return
     *     The idCarrier
     */
    public String getIdCarrier() {
        return idCarrier;
    }

    /**
     * 
     * @param idCarrier
     *     The id_carrier
     */
    public void setIdCarrier(String idCarrier) {
        this.idCarrier = idCarrier;
    }

    /**
     * 
     * @return
     *     The register
     */
    public Integer getRegister() {
        return register;
    }

    /**
     * 
     * @param register
     *     The register
     */
    public void setRegister(Integer register) {
        this.register = register;
    }

}
