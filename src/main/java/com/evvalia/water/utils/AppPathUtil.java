package com.evvalia.water.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import org.xutils.x;

import java.io.File;

/**
 * Public folders of the app on the shared storage, beside the Movies folder that HttpUtil
 * downloads into: /<package name>/MD5/ holds the videos the app has processed.
 */
public class AppPathUtil {

    /**
     * The folder for processed videos, created when missing.
     */
    public static String getPublicPackageMD5Path() {
        return publicPackageDir("MD5");
    }

    /**
     * The folder HttpUtil downloads videos into, created when missing.
     */
    public static String getPublicPackageMoviesPath() {
        return publicPackageDir(Environment.DIRECTORY_MOVIES);
    }

    private static String publicPackageDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), x.app().getPackageName() + File.separator + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Puts the video into the gallery: the media scanner adds the file to the MediaStore.
     */
    public static void addVideoCamera(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, new String[]{"video/mp4"}, null);
    }
}
