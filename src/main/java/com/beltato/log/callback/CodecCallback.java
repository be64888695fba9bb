package com.beltato.log.callback;

/**
 * Encoder for file logs, used while LogConstants.SWITCH_ENCRYPT_FILE is on.
 */
public interface CodecCallback {

    /**
     * Returns the text written to the file in place of the given text.
     */
    String encode(String text);
}
