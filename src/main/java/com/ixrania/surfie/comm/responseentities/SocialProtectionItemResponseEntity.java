package com.ixrania.surfie.comm.responseentities;

import com.ixrania.surfie.comm.enums.ViolationDomainType;
import com.ixrania.surfie.enums.GlobalDefinitions;

/**
 * A social app on the child's device and how well it is watched: its status, the texts of its
 * tile's dialog and what the dialog's OK does (action). The counter is the number of items
 * checked.
 */
public class SocialProtectionItemResponseEntity {

    private String image;
    private String name;
    private int socialType;
    private int protectionCounter;
    private ViolationDomainType contentType;
    /**
     * action, platformType and status are kept as raw ints and converted to GlobalDefinitions
     * enums on every get, so the mapping of keys lives in fromInteger and fromKey.
     */
    private int action;
    private int platformType;
    private int status;
    private String protectionStatusText;
    private String topTitle;
    private String subTitle;
    private String alertText;
    /**
     * extraData is returned as received and is not parsed here.
     */
    private String extraData;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getSocialType() {
        return socialType;
    }

    public int getProtectionCounter() {
        return protectionCounter;
    }

    public ViolationDomainType getContentType() {
        return contentType;
    }

    /**
     * Converted on each call, so the result for an unlisted int is whatever fromInteger gives for
     * it.
     */
    public GlobalDefinitions.SocialProtectionActions getAction() {
        return GlobalDefinitions.SocialProtectionActions.fromInteger(action);
    }

    public GlobalDefinitions.PlatformType getPlatformType() {
        return GlobalDefinitions.PlatformType.fromKey(platformType);
    }

    public GlobalDefinitions.ProtectionStatus getStatus() {
        return GlobalDefinitions.ProtectionStatus.fromKey(status);
    }

    public String getProtectionStatusText() {
        return protectionStatusText;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getAlertText() {
        return alertText;
    }

    public String getExtraData() {
        return extraData;
    }
}
