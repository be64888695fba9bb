package com.beltato.supersdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) with the SDK's fixed key, as Base64 text. The server's data payloads,
 * the remote config string and sensitive log text use it.
 */
public class DesUtil {

    /**
     * DES takes exactly 8 key bytes. Changing them stops decoding of text made with the old ones.
     */
    private static final byte[] KEY = {'K', 'p', '$', 'u', 'P', 'e', 'r', '1'};

    public static String encode(String text) throws Exception {
        // NO_WRAP gives one line of Base64 with no line breaks.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decode(String text) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher per call, because a Cipher holds state between calls.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY, "DES"));
        return cipher;
    }
}
