package com.ixrania.surfie.comm.responseentities;

/**
 * The "data" object of AuthInit.py: the client message and the token, both encrypted with the
 * server key and Base64-encoded.
 */
public class AuthInitResponseEntity {

    /**
     * There are no setters, so these are filled by name from the JSON and a renamed field stays
     * null.
     */
    private String clientMessage;
    private String token;

    public String getClientMessage() {
        return clientMessage;
    }

    public String getToken() {
        return token;
    }
}
