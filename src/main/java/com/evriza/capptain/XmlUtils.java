package com.evriza.capptain;

import com.evriza.capptain.utils.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Contains various generic string utilities: Jabber ID parsing, XML escaping,
 * hashing and Base64 encoding.
 */
public final class XmlUtils {

    private final static char[] QUOT_ENTITY = "&quot;".toCharArray();

    private final static char[] AMP_ENTITY = "&amp;".toCharArray();

    private final static char[] LT_ENTITY = "&lt;".toCharArray();

    private final static char[] GT_ENTITY = "&gt;".toCharArray();

    private static MessageDigest sha1Digest = null;

    private static Random random = new Random();

    /**
     * Characters drawn by randomString(); any entry can be picked.
     */
    private static char[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            .toCharArray();

    /**
     * Returns the local part of a Jabber ID, that is the part before the last
     * '@'.
     * 
     * @param jid
     *            the JID.
     * @return the local portion of the JID.
     */
    public static String getLocalPart(String jid) {
        if (jid == null) {
            return null;
        }
        else {
            int atIndex = jid.lastIndexOf("@");
            // An '@' at index 0 or no '@' at all both give an empty local part, so "@host" yields
            // "".
            if (atIndex <= 0) {
                return "";
            }
            else {
                return jid.substring(0, atIndex);
            }
        }
    }

    /**
     * Returns the domain part of a Jabber ID, that is the part after the last
     * '@' and before the resource.
     * 
     * @param jid
     *            the JID.
     * @return the domain portion of the JID.
     */
    public static String getDomain(String jid) {
        if (jid == null) {
            return null;
        }
        int atIndex = jid.lastIndexOf("@");
        // With no '@' atIndex is -1, so the domain starts at index 0 and a bare "host/res" still
        // yields "host".
        if (atIndex + 1 > jid.length()) {
            return "";
        }
        else {
            int slashIndex = jid.indexOf("/");
            // A '/' before the last '@' belongs to the local part, so it does not end the domain.
            if (slashIndex > 0 && slashIndex > atIndex) {
                return jid.substring(atIndex + 1, slashIndex);
            }
            else {
                return jid.substring(atIndex + 1);
            }
        }
    }

    /**
     * Returns the resource portion of a Jabber ID, that is the part after the
     * first '/'.
     * 
     * @param jid
     *            the JID.
     * @return the resource portion of the JID.
     */
    public static String getResource(String jid) {
        if (jid == null) {
            return null;
        }
        int slashIndex = jid.indexOf("/");
        // A trailing '/' gives an empty resource, the same as having no '/' at all.
        if (slashIndex + 1 > jid.length() || slashIndex < 0) {
            return "";
        }
        return jid.substring(slashIndex + 1);
    }

    /**
     * Escapes all necessary characters in the String so that it can be used in
     * a XML doc.
     * 
     * @param string
     *            the string to escape.
     * @return the string with appropriate characters escaped.
     */
    public static String escapeXmlAttribute(String string) {
        return escapeXml(string, true);
    }

    /**
     * Escapes all necessary characters in the text so that it can be used in a
     * XML doc. Quotes are escaped only if escapeQuotes is set; to escape
     * attribute values use escapeXmlAttribute().
     * 
     * @param string
     *            the string to escape.
     * @param escapeQuotes
     *            whether double quotes must be escaped.
     * @return the string with appropriate characters escaped.
     */
    public static String escapeXml(String string, final boolean escapeQuotes) {
        if (string == null) {
            return null;
        }
        char ch;
        int i = 0;
        int last = 0;
        char[] input = string.toCharArray();
        int len = input.length;
        // Sized at about 30% above the input to leave room for entities without regrowing in the
        // common case.
        StringBuilder out = new StringBuilder((int) (len * 1.3));
        for (; i < len; i++) {
            ch = input[i];
            // Every character that needs escaping is at or below '>', so one comparison skips most
            // text.
            if (ch <= '>') {
                if (ch == '<') {
                    if (i > last) {
                        // Copies the plain run since the last escaped character before the entity
                        // is appended.
                        out.append(input, last, i - last);
                    }
                    last = i + 1;
                    out.append(LT_ENTITY);
                }
                else if (ch == '>') {
                    if (i > last) {
                        out.append(input, last, i - last);
                    }
                    last = i + 1;
                    out.append(GT_ENTITY);
                }
                else if (ch == '&') {
                    // Numeric character references such as &#123; are kept as is
                    if (len > i + 5 // distance to closing ";"
                            && input[i + 1] == '#' && Character.isDigit(input[i + 2]) && Character.isDigit(input[i + 3]) && Character.isDigit(input[i + 4]) && input[i + 5] == ';') {
                        // Leaves this '&' inside the pending plain run, so "&#123;" is copied
                        // through unchanged, not turned into "&amp;#123;".
                        continue;
                    }
                    if (i > last) {
                        out.append(input, last, i - last);
                    }
                    last = i + 1;
                    out.append(AMP_ENTITY);
                }
                else if (escapeQuotes && ch == '"') {
                    if (i > last) {
                        out.append(input, last, i - last);
                    }
                    last = i + 1;
                    out.append(QUOT_ENTITY);
                }
            }
        }
        // Nothing was escaped, so the input String itself is returned and the builder is
        // discarded.
        if (last == 0) {
            return string;
        }
        // Flushes the plain run after the last escaped character, e.g. "a<bc" ends by appending
        // "bc".
        if (i > last) {
            out.append(input, last, i - last);
        }
        return out.toString();
    }

    /**
     * Hashes a String using the SHA-1 algorithm and returns the result as a
     * String of hexadecimal numbers. This method is synchronized to avoid
     * excessive MessageDigest object creation. If calling this method becomes a
     * bottleneck in your code, you may wish to maintain a pool of MessageDigest
     * objects instead of using this method.
     * <p>
     * 
     * A hash is a one-way function -- that is, given an input, an output is
     * easily computed. However, given the output, the input is nearly
     * impossible to compute.
     * 
     * @param data
     *            the String to compute the hash of.
     * @return a hashed version of the passed-in String
     */
    public synchronized static String sha1Hex(String data) {
        // The digest is created once and then shared; the synchronized modifier keeps callers from
        // mixing their updates.
        if (sha1Digest == null) {
            try {
                sha1Digest = MessageDigest.getInstance("SHA-1");
            }
            catch (NoSuchAlgorithmException nsae) {
                System.err.println("Failed to load the SHA-1 MessageDigest. "
                        + "Jive will be unable to function normally.");
            }
        }
        // Now, compute hash.
        try {
            // digest() below also resets the digest, so the next call starts from an empty state.
            sha1Digest.update(data.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e) {
            System.err.println(e);
        }
        return toHex(sha1Digest.digest());
    }

    /**
     * Converts a byte array to a hexadecimal string representation.
     * 
     * @param bytes
     *            the bytes to convert.
     * @return a hexadecimal string representation of the data.
     */
    public static String toHex(byte bytes[]) {
        StringBuilder hash = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masks the sign so that negative bytes map to 0..255, e.g. -1 becomes 255, written
            // "ff".
            int intVal = bytes[i] & 0xff;
            // Pads to two digits so that every byte takes exactly two characters, e.g. 10 becomes
            // "0a".
            if (intVal < 0x10) {
                hash.append("0");
            }
            hash.append(Integer.toString(intVal, 16));
        }
        return hash.toString();
    }

    /**
     * Returns the base64 encoded version of the input string.
     * 
     * @param data
     *            the String to encode.
     * @return the base64 encoded version of the input string.
     */
    public static String base64EncodeString(String data) {
        byte[] myByte = null;
        try {
            // ISO-8859-1 maps each char up to U+00FF to a single byte of the same value.
            myByte = data.getBytes("ISO-8859-1");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return base64Encode(myByte);
    }

    /**
     * Returns the base64 encoded version of the byte array input.
     * 
     * @param data
     *            the byte array to encode.
     * @return the base64 encoded version of the byte array input.
     */
    public static String base64Encode(byte data[]) {
        // option 8: do not break lines
        return Base64.encodeBytes(data, 0, data.length, 8);
    }

    /**
     * Decodes a base64 encoded String.
     * 
     * @param data
     *            the base64 encoded String to decode.
     * @return the decoded String.
     */
    public static byte[] base64Decode(String data) {
        return Base64.decode(data);
    }

    /**
     * Returns a random string of 5 alphanumeric characters.
     */
    public static String randomString() {
        char[] rb = new char[5];

        // Each call builds five characters from the shared Random instance.
        for (int i = 0; i < rb.length; i++)
            rb[i] = ALPHABET[random.nextInt(ALPHABET.length)];

        return new String(rb);
    }
}
