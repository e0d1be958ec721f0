/*
 * Sizes and empties a fixed list of four folders from cacheDirs, rebuilt on each call. AppPathUtil
 * creates the two public folders when they are missing, so calling either public method also
 * creates them.
 */
package com.evvalia.water.utils;

import android.content.Context;

import org.xutils.x;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: its cache folders and the videos it made (the public Movies folder that
 * downloads go to and the MD5 folder of processed videos).
 */
public class DataCleanManager {

    private static File[] cacheDirs() {
        Context context = x.app();
        // getExternalCacheDir can return null when shared storage is unavailable. Both
        // getFolderSize and clearAllCache accept a null entry.
        return new File[]{context.getCacheDir(), context.getExternalCacheDir(),
                new File(AppPathUtil.getPublicPackageMoviesPath()),
                new File(AppPathUtil.getPublicPackageMD5Path())};
    }

    /**
     * Their total size as text, e.g. "0B", "12.5KB", "1.2MB".
     */
    public static String getTotalCacheSize() {
        long size = 0;
        for (File dir : cacheDirs()) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside them; the folders themselves stay.
     */
    public static void clearAllCache() {
        for (File dir : cacheDirs()) {
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteFile(file);
                }
            }
        }
    }

    /**
     * Depth-first: children are deleted before their folder, because File.delete removes only an
     * empty directory. Failed deletions are ignored.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * A missing path counts 0. A path whose listFiles is null is counted as a file, by its length.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * Divides by 1024 until the value is under 1024 or the unit reaches TB. It then rounds half up
     * to one decimal and drops a trailing zero. For example, 1023 gives "1023B", 1536 gives 1.5
     * and "1.5KB", and 2097152 gives 2.0 and "2MB". toPlainString keeps a value such as 10 from
     * printing as "1E+1".
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024d;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }
}
