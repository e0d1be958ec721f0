// Stand-in for the FFmpeg-Android library (not served): builds ffmpeg argument lists that
// FFmpegHandler runs with the system's ffmpeg.
package com.frank.ffmpeg;

public class FFmpegUtil {

    /**
     * Copies the streams without the metadata. The new file carries the time it was written as
     * its creation time, so its bytes (and MD5) differ even from an already stripped source.
     */
    public static String[] removeMetadata(String srcFile, String destFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-map_metadata", "-1",
                "-metadata", "creation_time=now", "-c", "copy", destFile};
    }

    /** Keeps only the video stream, copied. */
    public static String[] extractVideo(String srcFile, String destFile) {
        return new String[]{"ffmpeg", "-y", "-i", srcFile, "-an", "-c:v", "copy", destFile};
    }
}
