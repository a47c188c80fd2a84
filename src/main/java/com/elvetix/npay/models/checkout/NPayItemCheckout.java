/*
 * Carries the values for one item checkout as plain mutable fields. They are filled either all at
 * once through the full constructor or one by one through the no-argument constructor and the
 * setters. It has no Gson annotations, so if Gson serializes it, the snake_case field names
 * themselves become the JSON keys and renaming a field changes its key.
 */
package com.elvetix.npay.models.checkout;

public class NPayItemCheckout {
    /**
     * Every String here stays null until it is set; nothing in this class checks that any of them
     * is present.
     */
    private String id_item, description, item_name, id_rate, language_code, sku, item_type, sdk_key, id_customer, msisdn, mobile_account_token, uuid, profile;
    /**
     * Primitive int, unlike the Integer amounts in the Gson models, so an unset subtotal reads as
     * 0 and cannot be told apart from a real zero.
     */
    private int subtotal;

 /**
  * Leaves every String null and subtotal at 0, for callers that fill the object through setters.
  */
 public NPayItemCheckout(){

 }

    /**
     * Thirteen String parameters are matched by position only, so swapping two of them still
     * compiles and silently stores values in the wrong fields; subtotal is the last argument.
     */
    public NPayItemCheckout(String id_item, String description, String item_name, String id_rate, String language_code, String sku, String item_type, String sdk_key, String id_customer, String msisdn, String mobile_account_token, String uuid, String profile, int subtotal) {
        this.id_item = id_item;
        this.description = description;
        this.item_name = item_name;
        this.id_rate = id_rate;
        this.language_code = language_code;
        this.sku = sku;
        this.item_type = item_type;
        this.sdk_key = sdk_key;
        this.id_customer = id_customer;
        this.msisdn = msisdn;
        this.mobile_account_token = mobile_account_token;
        this.uuid = uuid;
        this.profile = profile;
        this.subtotal = subtotal;
    }

    public String getId_item() {
        return id_item;
    }

    public void setId_item(String id_item) {
        this.id_item = id_item;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getId_rate() {
        return id_rate;
    }

    public void setId_rate(String id_rate) {
        this.id_rate = id_rate;
    }

    public String getLanguage_code() {
        return language_code;
    }

    public void setLanguage_code(String language_code) {
        this.language_code = language_code;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getItem_type() {
        return item_type;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public String getSdk_key() {
        return sdk_key;
    }

    public void setSdk_key(String sdk_key) {
        this.sdk_key = sdk_key;
    }

    public String getId_customer() {
        return id_customer;
    }

    public void setId_customer(String id_customer) {
        this.id_customer = id_customer;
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

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public int getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(int subtotal) {
        this.subtotal = subtotal;
    }
}
