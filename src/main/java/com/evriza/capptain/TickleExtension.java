/*
 * Holds an application id and a package name and serializes them as a self-closing tickle element
 * in the push namespace. Both values come from the constructor and are written into attributes
 * exactly as given.
 */
package com.evriza.capptain;

public final class TickleExtension implements StanzaExtension {

    private String appId, packageName;

    public TickleExtension(String appId, String packageName) {
        this.appId = appId;
        this.packageName = packageName;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getPackageName() {
        return packageName;
    }

    @Override
    public final String toXml() {
        StringBuilder xml = new StringBuilder();

        xml.append("<tickle xmlns='").append(getNamespace()).append("'");
        xml.append(" appid='").append(appId).append("'");
        // The element is closed inline, so a tickle never has child content.
        xml.append(" packageName='").append(packageName).append("'/>");

        return xml.toString();
    }

    @Override
    public final String getName() {
        return "tickle";
    }

    @Override
    public final String getNamespace() {
        // This namespace is the same one used by the messages and token packets.
        return "urn:evriza:ermin:push:0";
    }

}
