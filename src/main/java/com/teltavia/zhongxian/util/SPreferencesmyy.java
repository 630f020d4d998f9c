/*
 * Reads and writes single values in the private share_data preferences file. The typed getter or
 * setter is chosen from the runtime type of the value or the default.
 */
package com.teltavia.zhongxian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，值的类型由默认值/存入值决定
 */
public class SPreferencesmyy {

    private static final String FILE_NAME = "share_data";

    public static void setData(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Any other type, such as Long, is stored as its toString text, so object must be
            // non-null.
            editor.putString(key, object.toString());
        }
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // Any default other than Integer or Boolean is cast to String, so it must be a String or
        // null.
        return sp.getString(key, (String) defaultObject);
    }
}
