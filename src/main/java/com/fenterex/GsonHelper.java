/*
 * Converts between JSON and objects through one shared Gson; fromJson builds the type ArrayList of
 * cls at runtime, so the elements are parsed as cls.
 */
package com.fenterex;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class GsonHelper {
    private static final Gson gson = new Gson();

    public static <T> List<T> fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, cls).getType());
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }
}
