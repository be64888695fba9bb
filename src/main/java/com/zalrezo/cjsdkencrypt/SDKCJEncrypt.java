package com.zalrezo.cjsdkencrypt;

/**
 * What SDKEncryptJni.Encrypt works on: the source text, the crypt type and the key index.
 */
public class SDKCJEncrypt {

    private String source;
    /**
     * Only 6 yields a signature; see SDKEncryptJni.Encrypt.
     */
    private int cryptType;
    /**
     * Taken modulo the key table's size, so any int names a key.
     */
    private int index;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getCryptType() {
        return cryptType;
    }

    public void setCryptType(int cryptType) {
        this.cryptType = cryptType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
