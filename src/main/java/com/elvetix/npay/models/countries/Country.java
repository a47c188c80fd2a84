/*
 * Holds one country record as Gson maps it from JSON, including the i_min_length, i_max_length and
 * vc_msisdn_regex values and a nested list of CarrierCountries under the carriers key. Nothing in
 * this class applies the length limits or the regex; they are only stored for callers to use.
 */
package com.elvetix.npay.models.countries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Country {

    @SerializedName("id_country")
    @Expose
    private String idCountry;
    @SerializedName("country_name")
    @Expose
    private String countryName;
    @SerializedName("vc_country_code")
    @Expose
    private String vcCountryCode;
    /**
     * Stored as Integer, so an absent key leaves null and a value outside the int range fails the
     * parse; iMinLength and iMaxLength behave the same way.
     */
    @SerializedName("i_country_prefix")
    @Expose
    private Integer iCountryPrefix;
    @SerializedName("i_min_length")
    @Expose
    private Integer iMinLength;
    @SerializedName("i_max_length")
    @Expose
    private Integer iMaxLength;
    /**
     * Kept as raw text and not compiled into a Pattern here, so an invalid expression only
     * surfaces when a caller compiles it.
     */
    @SerializedName("vc_msisdn_regex")
    @Expose
    private String vcMsisdnRegex;
    /**
     * Starts empty so an instance built without a carriers key returns an empty list rather than
     * null, though setCarriers can still store null.
     */
    @SerializedName("carriers")
    @Expose
    private List<CarrierCountries> carriers = new ArrayList<>();

    public String getIdCountry() {
        return idCountry;
    }

    public void setIdCountry(String idCountry) {
        this.idCountry = idCountry;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getVcCountryCode() {
        return vcCountryCode;
    }

    public void setVcCountryCode(String vcCountryCode) {
        this.vcCountryCode = vcCountryCode;
    }

    public Integer getICountryPrefix() {
        return iCountryPrefix;
    }

    public void setICountryPrefix(Integer iCountryPrefix) {
        this.iCountryPrefix = iCountryPrefix;
    }

    public Integer getIMinLength() {
        return iMinLength;
    }

    public void setIMinLength(Integer iMinLength) {
        this.iMinLength = iMinLength;
    }

    public Integer getIMaxLength() {
        return iMaxLength;
    }

    public void setIMaxLength(Integer iMaxLength) {
        this.iMaxLength = iMaxLength;
    }

    public String getVcMsisdnRegex() {
        return vcMsisdnRegex;
    }

    public void setVcMsisdnRegex(String vcMsisdnRegex) {
        this.vcMsisdnRegex = vcMsisdnRegex;
    }

    public List<CarrierCountries> getCarriers() {
        return carriers;
    }

    public void setCarriers(List<CarrierCountries> carriers) {
        this.carriers = carriers;
    }

    /**
     * Returns countryName alone, which is null if it was never set.
     */
    @Override
    public String toString() {
        return countryName;
    }


}
