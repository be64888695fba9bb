package com.zalrezo.cjsdkencrypt;

import java.security.MessageDigest;

/**
 * The SDK's signature tool, in plain Java. Crypt type 6 (the server's answer signature) is the
 * lower-hex MD5 of the source followed by the key at the given index of a fixed key table.
 */
public class SDKEncryptJni {

    private static final String[] KEYS = {"b3l7a0", "k9pS4x", "zr2e1q", "m8vT6c", "q1wN5j",
            "x4hL0d", "u7gR3y", "e2kB9s", "n6tF8a", "j5oC7w"};
    private static final SDKEncryptJni instance = new SDKEncryptJni();

    public static SDKEncryptJni getInstance() {
        return instance;
    }

    /**
     * @param context unused, kept for the callers' form
     * @return the signature, or null for a crypt type other than 6
     */
    public String Encrypt(SDKCJEncrypt encrypt, Object context) {
        if (encrypt.getCryptType() != 6) {
            return null;
        }
        // The remainder is taken before abs, so -3 and 3 pick the same entry and 12 picks entry 2.
        // A null source is signed as the text "null".
        return md5(encrypt.getSource() + KEYS[Math.abs(encrypt.getIndex() % KEYS.length)]);
    }

    /**
     * Lower-hex MD5 of the text's UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // The mask keeps a negative byte to two hex digits: -1 gives "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // Java requires every platform to have MD5 and UTF-8, so this is not reached in
            // practice.
            throw new IllegalStateException(e);
        }
    }
}
