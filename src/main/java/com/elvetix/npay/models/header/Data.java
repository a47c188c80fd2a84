/*
 * Gson model of subscriber identity values read from a JSON object. @SerializedName binds
 * snake_case keys such as "mobile_account_token" to camelCase fields. It carries the same seven
 * keys as NPayCredential, but types "register" as an Integer instead of a String.
 */
package com.elvetix.npay.models.header;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    @SerializedName("msisdn")
    @Expose
    private String msisdn;
    /**
     * The JSON key stays snake_case while the Java field is camelCase. Renaming the field keeps
     * the mapping working, but changing the annotation value breaks it.
     */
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
     * Gson reads this key as a number, so a non-numeric JSON value makes deserialisation throw
     * rather than give null. A missing key leaves the field null.
     */
    @SerializedName("register")
    @Expose
    private Integer register;

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getMobileAccountToken() {
        return mobileAccountToken;
    }

    public void setMobileAccountToken(String mobileAccountToken) {
        this.mobileAccountToken = mobileAccountToken;
    }

    public String getIdCustomer() {
        return idCustomer;
    }

    public void setIdCustomer(String idCustomer) {
        this.idCustomer = idCustomer;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getIdCarrier() {
        return idCarrier;
    }

    public void setIdCarrier(String idCarrier) {
        this.idCarrier = idCarrier;
    }

    public Integer getRegister() {
        return register;
    }

    public void setRegister(Integer register) {
        this.register = register;
    }
}
