/*
 * Serializes a native push token for one application and device as a token element in the push
 * namespace. The appid attribute is always written; deviceid and type appear only when they are
 * not null. The token itself becomes the element's text, for example <token
 * xmlns='urn:evriza:ermin:push:0' appid='a' deviceid='d' type='t'>abc</token>.
 */
package com.evriza.capptain;

public final class TokenPacket extends Packet {

    private final String appId, deviceId, key;

    private final CapptainNativePushToken pushToken;

    public TokenPacket(String appId, String deviceId,
            CapptainNativePushToken pushToken) {
        super();
        this.appId = appId;
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.key = null;
    }

    @Override
    public final String toXml() {
        StringBuffer xml = new StringBuffer();
        xml
                .append("<token xmlns='")
                .append("urn:evriza:ermin:push:0")
                .append("'");
        xml.append(" appid='").append(appId).append("'");
        if (deviceId != null)
            xml.append(" deviceid='").append(deviceId).append("'");
        if (key != null)
            xml.append(" key='").append(key).append("'");
        // pushToken must not be null, because its type and token are read without any check.
        if (pushToken.getType() != null)
            xml.append(" type='").append(pushToken.getType()).append("'");
        xml.append(">");
        xml.append(pushToken.getToken());
        xml.append("</token>");

        return xml.toString();
    }

}
