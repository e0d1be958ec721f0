/*
 * Builds FFmpeg jobs that write a rewritten copy of a video into the public MD5 directory, and
 * compares an original file with its result. md5VideoFile and splitVideoFile each name a
 * timestamped output file, pass the command built by FFmpegUtil to the given FFmpegHandler, and
 * return a map holding only "newFilePath". md5VideoFileResult then reports the size, the duration
 * and the MD5 of both files. All three return null when an exception is caught inside their try
 * blocks.
 */
package com.frank.ffmpeg;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.frank.ffmpeg.handler.FFmpegHandler;
import com.evvalia.water.utils.AppPathUtil;
import com.evvalia.water.utils.DateUtil;
import com.evvalia.water.utils.mp4parser.BigFileMD5;
import com.evvalia.water.utils.mp4parser.MD5MP4Util;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MD5VideoUtil {

    /**
     * MD5Video文件
     *
     * @param src_file_path 需要解析的文件地址
     * @return 返回解析后 文件
     */
    public static Map<String, String> md5VideoFile(String src_file_path, FFmpegHandler handler) {
        Map<String, String> resultMap = new HashMap<>();
        try {
            //获取公共压缩包MD5地址
            String publicMD5Path = AppPathUtil.getPublicPackageMD5Path();
            //生成地址
            String newFileName = "md5_resolver_" + DateUtil.getCurrentTime("yyyyMMddHHmmss") + ".mp4";
            //生成解析后MD5Video文件路径
            String dest_file_path = publicMD5Path + File.separator + newFileName;
            // Output names carry the current time to the second in yyyyMMddHHmmss form. The map
            // reports the intended path as soon as executeFFmpegCmd returns; nothing here checks
            // that the file exists.
            String commands[] = FFmpegUtil.removeMetadata(src_file_path, dest_file_path);
            handler.executeFFmpegCmd(commands);
            resultMap.put("newFilePath",dest_file_path);
            return resultMap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 返回md5文件 生成前和生成后的md5信息
     * @param src_file_path 原文件地址
     * @param target_file_path 目标文件地址
     * @return 文件大小、时长及前后md5信息，出错时为null
     */
    public static Map<String, String> md5VideoFileResult(String src_file_path,String target_file_path) {
        Map<String, String> resultMap = new HashMap<>();
        File originalFile=new File(src_file_path);
        // Size and the original MD5 are computed outside the try, so an exception from them
        // reaches the caller instead of producing null.
        String fileSize = MD5MP4Util.getSize(originalFile);
        resultMap.put("fileSize", fileSize);
        //mp4文件的md5
        String beforeMd5 = BigFileMD5.getMD5(originalFile);
        resultMap.put("beforeMd5", beforeMd5);
        try {
            //原始文件时长
            IsoFile isoFile = new IsoFile(src_file_path);
            List<MovieHeaderBox> boxes = isoFile.getMovieBox().getBoxes(MovieHeaderBox.class);
            // Without a movie header box, the map simply lacks "fileTime".
            if (boxes == null || boxes.size() <= 0) {
            } else {
                // Duration is in timescale units, so dividing by the timescale gives seconds, and
                // the cast makes the division floating-point. Example: a duration of 90000 at
                // timescale 1000 is 90 s, passed on as 90000 ms.
                double lengthInMillis = (double) isoFile.getMovieBox().getMovieHeaderBox().getDuration() / isoFile.getMovieBox().getMovieHeaderBox().getTimescale()*1000;
                String fileTime = MD5MP4Util.getTime(lengthInMillis);
                resultMap.put("fileTime", fileTime);
            }
            isoFile.close();
            String afterMd5 = BigFileMD5.getMD5(new File(target_file_path));
            resultMap.put("newFilePath", target_file_path);
            resultMap.put("afterMd5", afterMd5);
            return resultMap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 从视频文件中分离出视频
     *
     * @param src_file_path 视频文件地址
     * @return 返回的处理过的视频文件
     */
    public static Map<String, String> splitVideoFile(String src_file_path, FFmpegHandler handler) {
        Map<String, String> resultMap = new HashMap<>();
        try {
            String publicMD5Path = AppPathUtil.getPublicPackageMD5Path();
            String newFileName = "分离出的视频_" + DateUtil.getCurrentTime("yyyyMMddHHmmss") + ".mp4";
            String dest_file_path = publicMD5Path + File.separator + newFileName;
            // Same flow as md5VideoFile, but with the command from FFmpegUtil.extractVideo and a
            // different file-name prefix in the same directory.
            String commands[] = FFmpegUtil.extractVideo(src_file_path, dest_file_path);
            handler.executeFFmpegCmd(commands);
            resultMap.put("newFilePath", dest_file_path);
            return resultMap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
