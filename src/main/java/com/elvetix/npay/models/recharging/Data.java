package com.elvetix.npay.models.recharging;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for recharging data; percent_to_charge and expire are kept as strings, so any numeric
 * use needs explicit parsing.
 */
public class Data {

    @SerializedName("shortcode")
    @Expose
    private String shortcode;
    @SerializedName("keywords")
    @Expose
    private List<String> keywords = new ArrayList<String>();
    /**
     * A String, not a number, so a value such as "10" must be parsed before any arithmetic, and a
     * malformed value fails only at parse time.
     */
    @SerializedName("percent_to_charge")
    @Expose
    private String percentToCharge;
    @SerializedName("item_to_save")
    @Expose
    private String itemToSave;
    @SerializedName("expire")
    @Expose
    private String expire;

    /**
     * No args constructor for use in serialization
     * 
     */
    public Data() {
    }

    /**
     * 
     * @return
     *     The shortcode
     */
    public String getShortcode() {
        return shortcode;
    }

    /**
     * 
     * @param shortcode
     *     The shortcode
     */
    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    /**
     * 
     * @return
     *     The keywords
     */
    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * 
     * @param keywords
     *     The keywords
     */
    public void setKeywords(List<String> keywords) {
        // Stores the given reference as is, so passing null makes getKeywords return null.
        this.keywords = keywords;
    }

    /**
     * 
     * @return
     *     The percentToCharge
     */
    public String getPercentToCharge() {
        return percentToCharge;
    }

    /**
     * 
     * @param percentToCharge
     *     The percent_to_charge
     */
    public void setPercentToCharge(String percentToCharge) {
        this.percentToCharge = percentToCharge;
    }

    /**
     * 
     * @return
     *     The itemToSave
     */
    public String getItemToSave() {
        return itemToSave;
    }

    /**
     * 
     * @param itemToSave
     *     The item_to_save
     */
    public void setItemToSave(String itemToSave) {
        this.itemToSave = itemToSave;
    }

    /**
     * 
     * @return
     *     The expire
     */
    public String getExpire() {
        return expire;
    }

    /**
     * 
     * @param expire
     *     The expire
     */
    public void setExpire(String expire) {
        this.expire = expire;
    }

}
