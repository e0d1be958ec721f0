/*
 * Thin static wrappers over fastjson's JSON class. Parse errors and type mismatches pass through
 * from fastjson unchanged.
 */
package com.evvalia.water.utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * JSON text to beans and back, on fastjson. Null or empty text gives null.
 */
public class FastJsonUtil {

    public static <T> T toBean(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseObject(json, clazz);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return JSON.parseArray(json, clazz);
    }

    /**
     * HttpUtil calls this only for a non-null bean and sends "{}" itself otherwise, so this null
     * never reaches its sign.
     */
    public static String convertObjectToJSON(Object object) {
        if (object == null) {
            return null;
        }
        return JSON.toJSONString(object);
    }
}
