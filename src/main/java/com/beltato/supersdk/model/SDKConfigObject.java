package com.beltato.supersdk.model;

import java.util.HashMap;

/**
 * The developer config: string values by key.
 */
public class SDKConfigObject {
    private final HashMap<String, String> values = new HashMap<>();

    /**
     * Tells an absent key from one stored with a null value, which getString cannot do.
     */
    public boolean contains(String key) {
        return values.containsKey(key);
    }

    /**
     * Returns null when the key is absent.
     */
    public String getString(String key) {
        return values.get(key);
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void remove(String key) {
        values.remove(key);
    }
}
