/*
 * Turns the JSON array stored under one key of a JSONObject into a typed list through Gson.
 */
package com.teltavia.zhongxian.conversation.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * JSON转换
 */
public class JsonUtil {

    /**
     * 把jsonObject中key对应的数组转成cls的列表
     */
    public static <T> List<T> getListObject(Class<T> cls, JSONObject jsonObject, String key) throws JSONException {
        // Throws JSONException when the key is missing or its value is not an array.
        String array = jsonObject.getJSONArray(key).toString();
        // getParameterized builds the List<cls> type, so Gson creates elements of cls.
        return new Gson().fromJson(array, TypeToken.getParameterized(List.class, cls).getType());
    }
}
