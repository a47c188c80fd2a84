/*
 * Enumerates notification kinds by integer key and turns a kind into an icon resource and a
 * localized title. fromKey maps a raw key to a constant, with UNKNOWN as the fallback. getIconRes
 * picks a drawable, with a shared default. getTitle builds a resource name from the constant's
 * name and looks it up as a string, or otherwise as a gender-selected array. It then fills in the
 * app name, keyword or domain, and a relative time.
 */
package com.ixrania.surfie.enums;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.poccadotapps.ixrania.R;
import com.ixrania.surfie.comm.enums.Gender;
import com.ixrania.surfie.utils.CustomString;

/**
 * Class: NotificationId
 * Description: This enum is used to hold the data related to the different notifications.
 */
public enum NotificationId {
    ACCESS_RESTRICTED_CONTENT                   (0),
    ATTEMPTS_TO_OVERRIDE                        (1),
    ATTEMPTS_TO_LOG_ADMIN                       (2),
    PRODUCT_TEMPERED                            (3),
    ATTEMPTS_TO_USE_FORBIDDEN_KW                (4),
    ATTEMPTS_TO_USE_FORBIDDEN_P2P_APP           (5),
    ATTEMPTS_TO_USE_FORBIDDEN_IM_APP            (6),
    ATTEMPTS_TO_GUESS_ANSWER                    (7),
    PASSWORD_CHANGED                            (8),
    BLOCK_CONTACT                               (9),
    QUOTA_MISUSE                                (10),
    SEARCH_TERM                                 (11),
    FACEBOOK_APP_REMOVED                        (12),
    REMOVE_MOBILE                               (13),
    PROFANTY_ALERT_FACEBOOK                     (14),

    SUBSCRIPTION_EXPIRES                        (100),
    ACCOUNT_DOWNGRADE                           (101),
    ACCOUNT_INACTIVE                            (102),
    OUT_OF_LICENSES                             (103),
    MORE_TIME_FOR_APP                           (104),
    MORE_TIME_FOR_WEB                           (105),
    CHANGE_POLICY                               (106),
    PICK_UP_SERVICE                             (107),


    PROTECTION_REMOVED                          (108),
    NOT_CONNECTED                               (109),
    MANIPULATED                                 (110),
    LOCATION_TURNED_OFF                         (111),
    BATTERY_STATUS                              (112),
    CHANGE_PRESET_AGE                           (113),
    NO_NOTIFICATION                             (114),
    INVALID_PASSWORD                            (115),
    /**
     * Keys need not follow declaration order: this entry is 118 while the next two are 116 and
     * 117. No constant uses 119, so fromKey(119) returns UNKNOWN.
     */
    MISSIED_CHECK_IN_OUT                        (118),
    UNSAFE_ZONE                                 (116),
    ACCESS_RESTRICTED_APP                       (117),
    SOCIAL_DISCONNECTED                         (120),

    /**
     * Fallback from fromKey; its key -1 also matches itself, so fromKey(-1) and any unlisted key
     * both give UNKNOWN.
     */
    UNKNOWN                                     (-1)

    ;

    private final int key;

    /**
     * @param key The value of the notification
     */
    NotificationId(int key){
        this.key = key;
    }

    /**
     * @return The notification type according to the given key
     */
    public static NotificationId fromKey(int key) {
        for (NotificationId type : values()) {
            if (type.getKey() == key){
                return type;
            }
        }

        return UNKNOWN;
    }

    /**
     * @return The value of the given key
     */
    public int getKey(){
        return key;
    }

    public int getIconRes() {
        int icon;

        // Kinds without a case, including UNKNOWN, share the generic alert drawable.
        switch (this) {
            case FACEBOOK_APP_REMOVED:
            case PROFANTY_ALERT_FACEBOOK:
                icon = R.drawable.notification_facebook;
                break;

            case ATTEMPTS_TO_OVERRIDE:
                icon = R.drawable.notification_override;
                break;

            case SUBSCRIPTION_EXPIRES:
            case OUT_OF_LICENSES:
            case PASSWORD_CHANGED:
                icon = R.drawable.notification_installations;
                break;

            case SOCIAL_DISCONNECTED:
            case REMOVE_MOBILE:
                icon = R.drawable.notification_mobile;
                break;

            case UNSAFE_ZONE:
                icon = R.drawable.notification_location;
                break;

            default:
                icon = R.drawable.notification_alert;
        }

        return icon;
    }

    /**
     * @param context The Context
     * @param appName The name of the app
     * @param gender The gender of the followed
     * @param totalApps Total number of the apps
     * @param kwOrDomain The KW or domain
     * @param kwOrDomainGender The gender of the KW or the domain
     * @param timestamp The time of the notification
     * @param socialType The social type of the notification
     * @return The name of the notification according to the given type
     */
    public String getTitle(Context context, String appName, Gender gender, int totalApps, String kwOrDomain, Gender kwOrDomainGender, long timestamp, int socialType) {
        String text;

        // Without a context no resources can be read, so the constant's name stands in as the
        // title.
        if (context == null)
            return name();

        Resources res = context.getApplicationContext().getResources();
        String resName = "notification_title_" + name();
        // Only SOCIAL_DISCONNECTED with the WhatsApp key gets a suffix, e.g.
        // notification_title_SOCIAL_DISCONNECTED_WHATSAPP. fromKey cannot return null here because
        // the key was just matched.
        if (this == NotificationId.SOCIAL_DISCONNECTED && socialType == GlobalDefinitions.SocialTypes.SOCIAL_TYPES_WHATSAPP.getKey())
        {
            GlobalDefinitions.SocialTypes st = GlobalDefinitions.SocialTypes.fromKey(socialType);
            resName += "_" + st.getShortEnumString(st);
        }

        // A count of -1 means no count; otherwise it is appended, e.g. totalApps 3 gives
        // notification_title_MORE_TIME_FOR_APP_3.
        if(totalApps != -1) {
            resName = resName + "_" + totalApps;
        }

        try {
            // getIdentifier returns 0 when no string resource has this name, and getString then
            // throws NotFoundException, which sends control to the array lookup.
            text = res.getString(res.getIdentifier(resName, "string", context.getPackageName()));

        } catch (Resources.NotFoundException e) {
            // The gendered array entry is chosen by kwOrDomainGender when a count was given and by
            // gender otherwise.
            if(totalApps != -1) {
                text = CustomString.byGender(res.getIdentifier(resName, "array", context.getPackageName()), kwOrDomainGender, context);
            } else {
                text = CustomString.byGender(res.getIdentifier(resName, "array", context.getPackageName()), gender, context);
            }
        }

        String timeString = "";
        if(timestamp != 0) {
            // The timestamp is taken as seconds and scaled to milliseconds; the two-day values set
            // both the minimum resolution and the transition resolution passed to DateUtils.
            timeString = DateUtils.getRelativeDateTimeString(context, timestamp * 1000, 2 * DateUtils.DAY_IN_MILLIS, 2 * DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_SHOW_WEEKDAY).toString();
        }

        if(text != null){
            // When appName is null the raw text is returned. Otherwise kwOrDomain must be
            // non-null, since isEmpty is called on it. String.format ignores surplus arguments, so
            // a text with fewer placeholders still formats in the three-argument branch.
            if (appName != null){
                if(kwOrDomain.isEmpty()){
                    return String.format(text, appName);
                } else {
                    return String.format(text, appName, kwOrDomain, timeString);
                }
            } else {
                return text;
            }
        }else {
            // When no text was found, the constant's name is returned, as in the null-context
            // case.
            return name();
        }
    }
}
