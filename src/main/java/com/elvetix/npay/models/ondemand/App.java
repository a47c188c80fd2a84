/*
 * Gson model of an app's display and mode settings, read from the object nested under the "app"
 * key of the on-demand Data model.
 */
package com.elvetix.npay.models.ondemand;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class App {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;
    /**
     * The b_-prefixed keys and the i_ key are bound to Integer rather than Boolean. A JSON true or
     * false therefore fails to parse, and callers compare these values against numbers.
     */
    @SerializedName("b_oauth_required")
    @Expose
    private Integer bOauthRequired;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("b_sandbox_mode")
    @Expose
    private Integer bSandboxMode;
    @SerializedName("i_sandbox_response")
    @Expose
    private Integer iSandboxResponse;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * The getter capitalises the letter after the b prefix. JavaBeans introspection therefore
     * names the property differently from the field, which matters to tools that rely on it but
     * not to Gson, which reads fields directly.
     */
    public Integer getBOauthRequired() {
        return bOauthRequired;
    }

    public void setBOauthRequired(Integer bOauthRequired) {
        this.bOauthRequired = bOauthRequired;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getBSandboxMode() {
        return bSandboxMode;
    }

    public void setBSandboxMode(Integer bSandboxMode) {
        this.bSandboxMode = bSandboxMode;
    }

    public Integer getISandboxResponse() {
        return iSandboxResponse;
    }

    public void setISandboxResponse(Integer iSandboxResponse) {
        this.iSandboxResponse = iSandboxResponse;
    }
}
