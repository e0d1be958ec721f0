/*
 * Hashes a whole file with MD5 while holding only one 8 KB buffer, so memory use stays the same
 * whatever the file size.
 */
package com.evvalia.water.utils.mp4parser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BigFileMD5 {

    /**
     * Lowercase hex MD5 of the file, read in 8 KB pieces; null when it cannot be read.
     */
    public static String getMD5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // read can fill less than the whole buffer, so only the first len bytes go to the
            // digest.
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // b & 0xff turns the signed byte into 0–255, so %02x gives two digits: byte -1
                // gives "ff", and 10 gives "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally, so the stream is released on success and on error alike. A failed
            // close is only logged and does not change the returned hash.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
