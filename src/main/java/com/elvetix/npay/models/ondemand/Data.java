/*
 * Gson model of an on-demand app configuration: numeric ids, an identifier string, a callback URL,
 * a numeric process value, and a nested App parsed from the "app" key. The getters and setters are
 * not in field order, but each one pairs with the field of the matching name.
 */
package com.elvetix.npay.models.ondemand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {
    /**
     * Integer rather than int, so a missing key stays null instead of defaulting to 0.
     */
    @SerializedName("id_app")
    @Expose
    private Integer idApp;
    @SerializedName("id_app_parent")
    @Expose
    private Integer idAppParent;
    @SerializedName("vc_app_identifier")
    @Expose
    private String vcAppIdentifier;
    @SerializedName("vc_call_back_url")
    @Expose
    private String vcCallBackUrl;
    @SerializedName("inapp_process")
    @Expose
    private Integer inappProcess;
    /**
     * Gson builds this nested App from the JSON object under "app". An absent key leaves it null,
     * so getApp().getName() needs a null check first.
     */
    @SerializedName("app")
    @Expose
    private App app;

    public Integer getIdApp() {
        return idApp;
    }

    public void setIdApp(Integer idApp) {
        this.idApp = idApp;
    }

    public String getVcCallBackUrl() {
        return vcCallBackUrl;
    }

    public void setVcCallBackUrl(String vcCallBackUrl) {
        this.vcCallBackUrl = vcCallBackUrl;
    }

    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    public Integer getIdAppParent() {
        return idAppParent;
    }

    public void setIdAppParent(Integer idAppParent) {
        this.idAppParent = idAppParent;
    }

    public Integer getInappProcess() {
        return inappProcess;
    }

    public void setInappProcess(Integer inappProcess) {
        this.inappProcess = inappProcess;
    }

    public String getVcAppIdentifier() {
        return vcAppIdentifier;
    }

    public void setVcAppIdentifier(String vcAppIdentifier) {
        this.vcAppIdentifier = vcAppIdentifier;
    }
}
