/*
 * Gathers process-wide static values and several small enums that each pair a constant with an int
 * key and convert between the two. Most lookups walk values() in declaration order and return the
 * first constant whose key matches. What comes back for an unmatched key differs by enum: null for
 * some, a fixed fallback constant for others. The string helpers map a constant to its full or
 * shortened name through a switch, with a default for any constant lacking its own case.
 */
package com.ixrania.surfie.enums;

public class GlobalDefinitions {
    /**
     * The lock object and the thread field are only declared here; any coordination through them
     * happens in the code that reads and assigns them.
     */
    public static Object mNotifyTokenRetrivedSyncObj = new Object();
    public static String apiToken = "";
    public static Thread mNotifyTokenRetrivedThread = null;
    public static String gSocialLogoTinyImg = "https://cdn.example/PROD-1/applications/socialIcon_PS_SOCIAL_TYPE.png";

    public static enum PlatformType{
        PLATFORM_TYPE_NONE (-1),
        PLATFORM_TYPE_ANDROID (1),
        PLATFORM_TYPE_IOS (2);

        PlatformType(int val) {
            this.key = val;
        }

        private final int key;

        /**
         * Unmatched keys yield null, e.g. fromKey(0) or fromKey(3), so callers must check the
         * result before calling methods on it.
         */
        public static PlatformType fromKey(int key) {
            for (PlatformType pt : PlatformType.values()) {
                if(pt.getKey() == key){
                    return pt;
                }
            }
            return null;
        }

        public int getKey(){
            return key;
        }

        /**
         * Reads only its argument, not the constant it is called on; a null argument throws
         * NullPointerException at the switch, as Java switches on enums do.
         */
        public String getEnumString(PlatformType pt)
        {
            String retStr = "PLATFORM_TYPE_NONE";
            switch (pt)
            {
                case PLATFORM_TYPE_ANDROID:
                    retStr = "PLATFORM_TYPE_ANDROID";
                    break;
                case PLATFORM_TYPE_IOS:
                    retStr = "PLATFORM_TYPE_IOS";
                    break;
                case PLATFORM_TYPE_NONE:
                    retStr = "PLATFORM_TYPE_NONE";
                    break;
                default:
                    retStr = "PLATFORM_TYPE_NONE";
                    break;
            }
            return retStr;
        }

        /**
         * Same mapping as getEnumString with the PLATFORM_TYPE_ prefix dropped, e.g.
         * PLATFORM_TYPE_IOS gives IOS.
         */
        public String getShortEnumString(PlatformType pt)
        {
            String retStr = "NONE";
            switch (pt)
            {
                case PLATFORM_TYPE_ANDROID:
                    retStr = "ANDROID";
                    break;
                case PLATFORM_TYPE_IOS:
                    retStr = "IOS";
                    break;
                case PLATFORM_TYPE_NONE:
                    retStr = "NONE";
                    break;
                default:
                    retStr = "NONE";
                    break;
            }
            return retStr;
        }
    }

    /**
     * Keys are not contiguous: 0 to 3, then 100 and 200, so fromKey(4) finds nothing and returns
     * null.
     */
    public static enum SocialTypes {
        SOCIAL_TYPES_ENFORCER (0),
        SOCIAL_TYPES_FACEBOOK (1),
        SOCIAL_TYPES_WHATSAPP (2),
        SOCIAL_TYPES_INSTEGRAM (3),
        SOCIAL_TYPES_LOCATION (100),
        SOCIAL_TYPES_NONE (200);

        SocialTypes(int val) {
            this.key = val;
        }

        private final int key;

        public static SocialTypes fromKey(int key) {
            for (SocialTypes st : SocialTypes.values()) {
                if(st.getKey() == key){
                    return st;
                }
            }
            return null;
        }

        public int getKey(){
            return key;
        }

        /**
         * SOCIAL_TYPES_INSTEGRAM has no case here and falls to the default, returning
         * SOCIAL_TYPES_NONE.
         */
        public String getEnumString(SocialTypes st)
        {
            String retStr = "SOCIAL_TYPES_NONE";
            switch (st)
            {
                case SOCIAL_TYPES_ENFORCER:
                    retStr = "SOCIAL_TYPES_ENFORCER";
                    break;
                case SOCIAL_TYPES_FACEBOOK:
                    retStr = "SOCIAL_TYPES_FACEBOOK";
                    break;
                case SOCIAL_TYPES_WHATSAPP:
                    retStr = "SOCIAL_TYPES_WHATSAPP";
                    break;
                case SOCIAL_TYPES_LOCATION:
                    retStr = "SOCIAL_TYPES_LOCATION";
                    break;
                case SOCIAL_TYPES_NONE:
                    retStr = "SOCIAL_TYPES_NONE";
                    break;
                default:
                    retStr = "SOCIAL_TYPES_NONE";
                    break;
            }
            return retStr;
        }

        /**
         * Only ENFORCER, FACEBOOK, WHATSAPP and NONE have cases; INSTEGRAM and LOCATION reach the
         * default and give NONE. NotificationId.getTitle appends this result to a resource name,
         * so changing these strings changes which resource it looks up.
         */
        public String getShortEnumString(SocialTypes st)
        {
            String retStr = "NONE";
            switch (st)
            {
                case SOCIAL_TYPES_ENFORCER:
                    retStr = "ENFORCER";
                    break;
                case SOCIAL_TYPES_FACEBOOK:
                    retStr = "FACEBOOK";
                    break;
                case SOCIAL_TYPES_WHATSAPP:
                    retStr = "WHATSAPP";
                    break;
                case SOCIAL_TYPES_NONE:
                    retStr = "NONE";
                    break;
                default:
                    retStr = "NONE";
                    break;
            }
            return retStr;
        }
    }

    public static enum SocialViewTypeEnum {
        SOCIAL_VIEW_TYPE_NONE (-1),
        SOCIAL_VIEW_TYPE_FRIEND (0),
        SOCIAL_VIEW_TYPE_POST (1),
        SOCIAL_VIEW_TYPE_CHAT (2);

        SocialViewTypeEnum(int val) {
            this.key = val;
        }

        private final int key;

        /**
         * An unmatched key falls back to SOCIAL_VIEW_TYPE_NONE instead of null, so the result is
         * never null.
         */
        public static SocialViewTypeEnum fromKey(int key) {
            for (SocialViewTypeEnum svte : SocialViewTypeEnum.values()) {
                if(svte.key() == key){
                    return svte;
                }
            }
            return SocialViewTypeEnum.SOCIAL_VIEW_TYPE_NONE;
        }

        public int key(){
            return key;
        }
    }

    public static enum ProtectionStatus{
        UNPROTECTED (0),
        PROTECTED (1),
        PARTLY_PROTECTED (2);

        ProtectionStatus(int val) {
            this.key = val;
        }

        private final int key;

        /**
         * An unknown key, e.g. 5, is treated as UNPROTECTED rather than returning null.
         */
        public static ProtectionStatus fromKey(int key) {
            for (ProtectionStatus ps : ProtectionStatus.values()) {
                if(ps.key()==key){
                    return ps;
                }
            }
            return ProtectionStatus.UNPROTECTED;
        }

        public int key(){
            return key;
        }
    }

    public static enum SocialProtectionActions{
        SOCIAL_PROTECTION_ACTION_OPEN_MSG(0),
        SOCIAL_PROTECTION_ACTION_OPEN_QR(1),
        SOCIAL_PROTECTION_ACTION_OPEN_NONE(2);

        SocialProtectionActions(int val)
        {
            this.value = val;
        }

        private final int value;

        /**
         * Resolves by a fixed switch on the literal keys rather than scanning values(). Any key
         * outside 0 to 2, such as -1, maps to SOCIAL_PROTECTION_ACTION_OPEN_NONE, so a new
         * constant needs its own case here as well.
         */
        public static SocialProtectionActions fromInteger(int key) {
            switch (key) {
                case 0:
                    return SOCIAL_PROTECTION_ACTION_OPEN_MSG;
                case 1:
                    return SOCIAL_PROTECTION_ACTION_OPEN_QR;
                case 2:
                    return SOCIAL_PROTECTION_ACTION_OPEN_NONE;
            }
            return SOCIAL_PROTECTION_ACTION_OPEN_NONE;
        }

        public int getValue() {
            return value;
        }

        }
    }
