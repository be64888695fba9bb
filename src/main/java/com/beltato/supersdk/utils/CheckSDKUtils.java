package com.beltato.supersdk.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Integration self-check: records which SDK entry points the game has called (keys "kpsuper_*").
 */
public class CheckSDKUtils {
    /**
     * Synchronized so adds from several threads are kept; a repeated key is stored once.
     */
    private static final Set<String> called = Collections.synchronizedSet(new HashSet<String>());

    public static void setSuperCheckEnable(String key) {
        called.add(key);
    }
}
