package com.elvetix.npay.rest;

/**
 * Selects the base URL a relative path is appended to; NO_TYPE means the path is already an
 * absolute URL.
 */
public enum ApiType {
    V1,
    V2,
    INAPP,
    /**
     * Even with NO_TYPE, a URL on the payments host is moved onto the configured base.
     */
    NO_TYPE
}
