/*
 * Wraps one shared Gson instance to check text for JSON and to parse it into a single object or a
 * typed list.
 */
package com.cyralin.meihu.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Gson 工具
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * 是否是json对象或数组
     */
    public static boolean isJson(String text) {
        if (text == null) {
            return false;
        }
        try {
            // Any parse failure gives false. A plain JSON value such as a number parses, but it is
            // neither an object nor an array, so it also gives false.
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonObject() || element.isJsonArray();
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> T toObj(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> toList(String json, Class<T> clazz) {
        // Builds List<clazz> at runtime so that Gson creates elements of clazz.
        return (List<T>) GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
