/*
 * Stores and reads boolean flags in one private SharedPreferences file. When the context is null,
 * setBoolean does nothing and getBoolean returns the given default.
 */
package com.evvalia.water.baiduad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 供sdk demo使用的shard的util 类
 */
public class DemoSPUtils {

    private final static String MOBADS_PERMISSIONS = "mobads_permissions";

    public static void setBoolean(Context context, String key, boolean value) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(MOBADS_PERMISSIONS,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, value);
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a getBoolean right after sees the new value.
            editor.apply();
        }

    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(MOBADS_PERMISSIONS,
                    Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean(key, defValue);
        }
        return defValue;
    }
}
