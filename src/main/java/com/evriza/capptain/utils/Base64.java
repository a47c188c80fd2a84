/*
 * Encodes a byte range and decodes text with java.util.Base64; one flag picks single-line output
 * or MIME output wrapped every 76 characters with newline separators.
 */
package com.evriza.capptain.utils;

import java.util.Arrays;

public final class Base64 {

    /** Option that keeps the output on one line; without it lines break after 76 characters. */
    public static final int DONT_BREAK_LINES = 8;

    public static String encodeBytes(byte[] source, int offset, int length, int options) {
        byte[] bytes = Arrays.copyOfRange(source, offset, offset + length);
        java.util.Base64.Encoder encoder = (options & DONT_BREAK_LINES) != 0
                ? java.util.Base64.getEncoder()
                : java.util.Base64.getMimeEncoder(76, new byte[] { '\n' });
        return encoder.encodeToString(bytes);
    }

    public static byte[] decode(String data) {
        // The MIME decoder skips line breaks and other characters outside the alphabet, so output
        // from either mode decodes.
        return java.util.Base64.getMimeDecoder().decode(data);
    }

}
