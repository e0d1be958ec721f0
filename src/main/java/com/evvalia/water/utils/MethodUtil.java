/*
 * Reads the app's own package data from PackageManager: the version name and code, and a channel
 * from the manifest meta-data. Each method catches NameNotFoundException and returns a fallback
 * instead. HttpUtil sends the getVersionName result with each request and includes it in the sign.
 */
package com.evvalia.water.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MethodUtil {

    /**
     * versionName from the manifest, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * versionCode from the manifest, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The channel from the application meta-data "UMENG_CHANNEL", else SpKey.CHNAME_DEFAULT.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Uses meta.get instead of getString because a purely numeric manifest value is stored
            // as a number, and getString would return null for it. toString handles both cases.
            Object channel = meta == null ? null : meta.get("UMENG_CHANNEL");
            // An empty channel also falls through to the default.
            if (channel != null && !StringUtil.isEmpty(channel.toString())) {
                return channel.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return SpKey.CHNAME_DEFAULT;
    }
}
