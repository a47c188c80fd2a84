/*
 * Builds a location payload as XML text: a geoloc element in a fixed namespace with one child
 * element for each location field that is not null. Only country code, locality and region have
 * accessors here; every other field is read only by toXml. Text fields are XML-escaped before
 * output, while number fields are written through Double's default string form. The timestamp is
 * formatted in UTC under a lock on a formatter shared by every instance.
 */
package com.evriza.capptain;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Defines a geolocation extension.
 */
public final class GeolocExtension implements StanzaExtension {

    /**
     * One formatter for all instances, giving for example 2000-01-01T00:00:00Z; SimpleDateFormat
     * keeps internal state while formatting, which is why toXml locks on it.
     */
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'");
    static {
        // The pattern prints a literal 'Z', so the formatter's zone must be UTC for that suffix to
        // be true; without this line the default zone would be used.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private Double accuracy;

    private Double altitude;

    private String area;

    private Double bearing;

    private String building;

    private String country;

    private String countryCode;

    private String datum;

    private String description;

    private String floor;

    private Double latitude;

    private String locality;

    private Double longitude;

    private String postalCode;

    private String region;

    private String room;

    private Double speed;

    private String street;

    private String text;

    private Date timestamp;

    private String uri;

    public final String getCountryCode() {
        return countryCode;
    }

    public final void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public final String getLocality() {
        return locality;
    }

    public final void setLocality(String locality) {
        this.locality = locality;
    }

    public final String getRegion() {
        return region;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    @Override
    public final String toXml() {
        // Children follow a fixed field order and each sits on its own tab-indented line; with
        // every field null the result is just the opening and closing geoloc tags.
        StringBuilder xml = new StringBuilder();
        xml.append("<geoloc xmlns='" + getNamespace() + "'>\n");

        // Element names do not always match field names: altitude becomes alt, latitude lat,
        // longitude lon, countryCode countrycode and postalCode postalcode.
        if (this.accuracy != null)
            xml.append("\t<accuracy>" + this.accuracy + "</accuracy>\n");
        if (this.altitude != null)
            xml.append("\t<alt>" + this.altitude + "</alt>\n");
        if (this.area != null)
            xml.append("\t<area>" + this.area + "</area>\n");
        if (this.bearing != null)
            xml.append("\t<bearing>" + this.bearing + "</bearing>\n");
        // Text fields are escaped with quotes left as they are, which is enough for element
        // content; for example "A&B" becomes "A&amp;B".
        if (this.building != null)
            xml.append("\t<building>"
                    + XmlUtils.escapeXml(this.building, false) + "</building>\n");
        if (this.country != null)
            xml.append("\t<country>" + XmlUtils.escapeXml(this.country, false)
                    + "</country>\n");
        if (this.countryCode != null)
            xml.append("\t<countrycode>"
                    + XmlUtils.escapeXml(this.countryCode, false)
                    + "</countrycode>\n");
        if (this.datum != null)
            xml.append("\t<datum>" + XmlUtils.escapeXml(this.datum, false)
                    + "</datum>\n");
        if (this.description != null)
            xml.append("\t<description>"
                    + XmlUtils.escapeXml(this.description, false)
                    + "</description>\n");
        if (this.floor != null)
            xml.append("\t<floor>" + XmlUtils.escapeXml(this.floor, false)
                    + "</floor>\n");
        // Doubles are appended through string concatenation, so 48.5 is written as "48.5" and very
        // small or very large values may be written in exponent form.
        if (this.latitude != null)
            xml.append("\t<lat>" + this.latitude + "</lat>\n");
        if (this.locality != null)
            xml.append("\t<locality>"
                    + XmlUtils.escapeXml(this.locality, false) + "</locality>\n");
        if (this.longitude != null)
            xml.append("\t<lon>" + this.longitude + "</lon>\n");
        if (this.postalCode != null)
            xml.append("\t<postalcode>"
                    + XmlUtils.escapeXml(this.postalCode, false)
                    + "</postalcode>\n");
        if (this.region != null)
            xml
                    .append("\t<region>" + XmlUtils.escapeXml(this.region, false)
                            + "</region>\n");
        if (this.room != null)
            xml.append("\t<room>" + XmlUtils.escapeXml(this.room, false)
                    + "</room>\n");
        if (this.speed != null)
            xml.append("\t<speed>" + this.speed + "</speed>\n");
        if (this.street != null)
            xml.append("\t<street>" + XmlUtils.escapeXml(this.street, false)
                    + "</street>\n");
        if (this.text != null)
            xml.append("\t<text>" + XmlUtils.escapeXml(this.text, false)
                    + "</text>\n");
        if (this.timestamp != null)
            synchronized (DATE_FORMAT) {
                xml.append("\t<timestamp>" + DATE_FORMAT.format(this.timestamp)
                        + "</timestamp>\n");
            }
        if (this.uri != null)
            xml.append("\t<uri>" + this.uri + "</uri>\n");

        xml.append("</geoloc>");

        return xml.toString();
    }

    @Override
    public final String getName() {
        return "geoloc";
    }

    @Override
    public final String getNamespace() {
        // Also written as the xmlns value at the top of toXml, so changing it changes the output.
        return "http://jabber.org/protocol/geoloc";
    }

}
