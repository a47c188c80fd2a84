package com.evriza.capptain;

/**
 * Something sent on the stream as one stanza.
 */
public interface Command {

    /**
     * The whole stanza as XML text, wrapper element included.
     */
    String toStanza();

}
