/*
 * Holds one billing record as Gson maps it to and from JSON, with each field bound to a snake_case
 * key by @SerializedName. The getters and setters only store and return values; nothing here
 * validates, converts currency or derives one amount from another.
 */
package com.elvetix.npay.models.catalogservice;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Billing {

    @SerializedName("country_code")
    @Expose
    private String countryCode;
    /**
     * Typed as String while amount, subtotal and tax are Integer, so a caller that compares it
     * with those or adds it to them must parse it first.
     */
    @SerializedName("base_price")
    @Expose
    private String basePrice;
    @SerializedName("base_currency_code")
    @Expose
    private String baseCurrencyCode;
    @SerializedName("id_carrier")
    @Expose
    private String idCarrier;
    @SerializedName("id_rate")
    @Expose
    private String idRate;
    /**
     * Wrapper Integer rather than int: a key missing from the JSON leaves it null, and unboxing
     * that null into an int throws NullPointerException; the same holds for subtotal and tax.
     */
    @SerializedName("amount")
    @Expose
    private Integer amount;
    @SerializedName("subtotal")
    @Expose
    private Integer subtotal;
    @SerializedName("tax")
    @Expose
    private Integer tax;
    /**
     * Stored separately from baseCurrencyCode; no method here relates the two or checks that they
     * match.
     */
    @SerializedName("currency_code")
    @Expose
    private String currencyCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getBasePrice() {
        return basePrice;
    }

    public void setBasePrice(String basePrice) {
        this.basePrice = basePrice;
    }

    public String getBaseCurrencyCode() {
        return baseCurrencyCode;
    }

    public void setBaseCurrencyCode(String baseCurrencyCode) {
        this.baseCurrencyCode = baseCurrencyCode;
    }

    public String getIdCarrier() {
        return idCarrier;
    }

    public void setIdCarrier(String idCarrier) {
        this.idCarrier = idCarrier;
    }

    public String getIdRate() {
        return idRate;
    }

    public void setIdRate(String idRate) {
        this.idRate = idRate;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public Integer getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(Integer subtotal) {
        this.subtotal = subtotal;
    }

    public Integer getTax() {
        return tax;
    }

    public void setTax(Integer tax) {
        this.tax = tax;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

}
