package com.beltato.supersdk.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * JSON to objects with Gson. A Map target gets String values (numbers and booleans as their
 * text), because callers read every value as a String.
 */
public class JSONHelper {

    public static <T> T parseObject(String json, Class<T> clazz) throws Exception {
        if (Map.class.isAssignableFrom(clazz)) {
            // {"a":1,"b":true} gives a→"1", b→"true". A nested object or array as a value throws.
            return new Gson().fromJson(json, TypeToken.getParameterized(clazz, String.class, String.class).getType());
        }
        return new Gson().fromJson(json, clazz);
    }
}
