/*
 * Holds one subscriber's identity values as plain mutable strings. They are filled either all at
 * once through the seven-argument constructor, or one by one through the setters after the empty
 * constructor. Nothing is checked or defaulted, so any value that is never set stays null.
 */
package com.elvetix.npay.models.credentials;

public class NPayCredential {

    private String msisdn;
    private String mobile_account_token;
    private String id_customer;
    private String uuid;
    private String country_code;
    private String id_carrier;
    /**
     * Kept as a String here, while the header Data model reads the same JSON key as an Integer, so
     * copying between the two needs a conversion.
     */
    private String register;

    public NPayCredential() {
    }

    /**
     * Arguments are stored in the order given, with no null or format checks. Because all seven
     * are Strings, passing two of them in swapped positions still compiles.
     */
    public NPayCredential(String msisdn, String mobile_account_token, String id_customer, String uuid, String country_code, String id_carrier, String register) {
        this.msisdn = msisdn;
        this.mobile_account_token = mobile_account_token;
        this.id_customer = id_customer;
        this.uuid = uuid;
        this.country_code = country_code;
        this.id_carrier = id_carrier;
        this.register = register;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getMobile_account_token() {
        return mobile_account_token;
    }

    public void setMobile_account_token(String mobile_account_token) {
        this.mobile_account_token = mobile_account_token;
    }

    public String getId_customer() {
        return id_customer;
    }

    public void setId_customer(String id_customer) {
        this.id_customer = id_customer;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getId_carrier() {
        return id_carrier;
    }

    public void setId_carrier(String id_carrier) {
        this.id_carrier = id_carrier;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }
}
