/*
 * Checks the header identification flow against the local billing server. A recognised line stores
 * its credential, and an unrecognised one reports the server's code. A page without the expected
 * payload is reported as an error. In every case the progress dialog ends up closed.
 */
package com.elvetix.npay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elvetix.npay.header.HeaderReader;
import com.elvetix.npay.models.credentials.NPayCredential;
import com.elvetix.npay.utils.Queries;

import org.junit.Test;

/** Header identification stores the credential; an unidentified answer reports its code. */
public class HeaderReaderTest extends NPayTestBase {

    @Test
    public void identifiedLineStoresTheCredential() throws Exception {
        // Sets the server up to identify the line by this number, so the answer carries code 200.
        server.identifyByHeader("5215512345678");
        new HeaderReader.Builder(activity, events).readHeader();
        waitFor(() -> events.has("header 200"));

        NPayCredential credential = Queries.getCredentials(activity);
        assertEquals("5215512345678", credential.getMsisdn());
        assertEquals("MX", credential.getCountry_code());
        assertEquals("1", credential.getRegister());
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void unidentifiedLineReportsItsCodeAndStoresNothing() throws Exception {
        // The server is given no number here, so the answer comes back with code 401.
        new HeaderReader.Builder(activity, events).readHeader();
        waitFor(() -> events.has("header 401"));

        assertNull(Queries.getCredentials(activity));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void pageWithoutThePayloadReportsAnErrorAndCloses() throws Exception {
        // Only the next answer on this path is replaced, with an HTML page under status 200. The
        // listener therefore gets an error carrying the HTTP status rather than a header callback.
        server.answerNext("/inapp/v1/customer/headers/", 200, "<html><body>Service unavailable</body></html>");
        new HeaderReader.Builder(activity, events).readHeader();
        waitFor(() -> events.has("error 200"));

        assertNull(Queries.getCredentials(activity));
        assertFalse(latestDialog().isShowing());
    }
}
