/*
 * Serializable wrapper around one string, written and read back through object streams.
 */
package com.ixrania.surfie.utils;

import java.io.Serializable;

/**
 * A cached response: its raw JSON.
 */
public class Entry implements Serializable {

    /**
     * Fixed, so entries already written still match this class when read.
     */
    private static final long serialVersionUID = 1L;

    private final String name;

    public Entry(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
