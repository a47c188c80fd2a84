package com.ixrania.surfie.comm.responseentities;

/**
 * Where a rude word is in a message: from its first character to the one after its last.
 */
public class ProfanityResponseEntity {

    /**
     * endChar is exclusive, so "abc" in "xx abc" has beginChar 3 and endChar 6, which spans 3
     * characters.
     */
    private int beginChar;
    private int endChar;

    public int getBeginChar() {
        return beginChar;
    }

    public int getEndChar() {
        return endChar;
    }
}
