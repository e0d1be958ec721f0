/*
 * Describes MP4 files as string maps: a readable size, the MD5 of the bytes, and the play length
 * taken from the movie header box. Some methods also rewrite the file through Mp4ParseUtil and
 * report the new copy's path and MD5. Each method opens the input with IsoFile only to read the
 * duration and closes it before the rewrite. getSize and getTime are the shared formatters, and
 * callers read the keys fileSize, beforeMd5, fileTime, newFilePath and afterMd5.
 */
package com.evvalia.water.utils.mp4parser;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.evvalia.water.utils.AppPathUtil;
import com.evvalia.water.utils.DateUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MD5MP4Util {
	public static Map<String, String> md5VideoFile(String path) {
		Map<String, String> retmap = new HashMap<String, String>();
		String md5 = null;
		String filetime = null;
		String fileSize;
		// 文件大小
		File videoFilePath = new File(path);
		
		fileSize = getSize(videoFilePath);
		retmap.put("fileSize", fileSize);
		// MD5
		md5 = BigFileMD5.getMD5(videoFilePath);
		retmap.put("beforeMd5", md5);
		try {
			IsoFile isoFile = new IsoFile(path);
			List<MovieHeaderBox> boxes = isoFile.getMovieBox().getBoxes(
					MovieHeaderBox.class);
			if (boxes != null && boxes.size() > 0) {
				// Duration divided by timescale gives seconds, and times 1000 gives the
				// milliseconds getTime expects; for example 90000 / 1000 * 1000 = 90000 ms, which
				// formats as "1分钟30秒".
				double duration = (double) isoFile.getMovieBox()
						.getMovieHeaderBox().getDuration()
						/ isoFile.getMovieBox().getMovieHeaderBox()
								.getTimescale() * 1000;

				filetime = getTime(duration);
				retmap.put("fileTime", filetime);
			}
			isoFile.close();

			// 修改后生成新视频 命名
			String retVideoFilePath = AppPathUtil.getPublicPackageMD5Path();
			// The name depends only on the current second, so two calls within the same second
			// produce the same output path.
			String retVideoNewName = "md5_resolver_"
					+ DateUtil.getCurrentTime("yyyyMMddHHmmss")
					+ ".mp4";
			String newFile = retVideoFilePath + File.separator
					+ retVideoNewName;

			Mp4ParseUtil.justSounAndVide(path, newFile);

			// MD5
			String md5After = BigFileMD5.getMD5(new File(newFile));
			
			retmap.put("newFilePath", newFile);
			retmap.put("afterMd5", md5After);

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure here discards the size and MD5 already gathered, and the caller gets
			// null.
			return null;
		}
		return retmap;
	}

	public static Map beforeMd5(String path) {
		Map retmap = new HashMap();
		String fileSize;
		// 文件大小
		File videoFilePath = new File(path);
		fileSize = getSize(videoFilePath);
		retmap.put("fileSize", fileSize);
		// MD5
		String md5 = BigFileMD5.getMD5(videoFilePath);
		retmap.put("beforeMd5", md5);

		// 视频时间
		String filetime = null;
		try {
			IsoFile isoFile = new IsoFile(path);
			List<MovieHeaderBox> boxes = isoFile.getMovieBox().getBoxes(
					MovieHeaderBox.class);
			if (boxes != null && boxes.size() > 0) {
				// The first header box in the list is read directly, rather than looked up again
				// through getMovieHeaderBox.
				MovieHeaderBox mhb = boxes.get(0);
				filetime = getTime((double) mhb.getDuration() / mhb.getTimescale() * 1000);
				retmap.put("fileTime", filetime);
			}
			isoFile.close();
		} catch (Exception e) {
			// A parse failure keeps fileSize and beforeMd5 and sets fileTime to an empty string
			// instead of returning null.
			retmap.put("fileTime", "");
		}

		return retmap;
	}

	public static String afterMd5(String path) {
		try {
			File videoFile = new File(path);

			// The copy is written beside the input, and the full input name is kept. For example,
			// "a.mp4" becomes "MD5修改后文件a.mp4.mp4". Only its MD5 is returned, not this path.
			String fpath = videoFile.getParentFile().getAbsoluteFile()+File.separator+"MD5修改后文件"+videoFile.getName()+".mp4";
			Mp4ParseUtil.justSounAndVide(path, fpath);
			String md5After = BigFileMD5.getMD5(new File(fpath));
			return md5After;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getSize(File aFile) {
		long aLen = aFile.length();
		double calLen = aLen;
		int where = 0;
		if (aLen == -1) {
			return null;
		} else if (aLen < 1024) {
			// 小于1024byte
			where = 0;
		} else if (aLen >= 1024 && aLen < 1024 * 1024) {
			// 小于1MB
			where = 1;// Byte ==》 kb
			calLen /= 1024;
		} else if (aLen >= 1024 * 1024) {
			// 超过MB
			where = 2;
			// Each pass divides by 1024 until one more division would fall below 1024. For 5 GiB,
			// the first pass leaves 5 MiB and moves where to 3. The second pass leaves 5120, so
			// calLen becomes 5.0 and the unit is GB.
			while (aLen >= 1024 * 1024) {
				aLen = aLen / 1024;
				if (aLen / 1024 < 1024) {
					calLen = aLen / 1024d;
					break;
				}
				where++;
			}
		}
		String unit;
		switch (where) {
		case 0:
			unit = "Byte";
			break;
		case 1:
			unit = "KB";
			break;
		case 2:
			unit = "MB";
			break;
		case 3:
			unit = "GB";
			break;
		case 4:
			unit = "TB";
			break;
		default:
			unit = "ER";
			break;
		}

		// Three decimals are always shown, so 1536 bytes becomes "1.500KB".
		return String.format("%.3f", calLen) + unit;
	}
	
	public static String getTime(double duration) {
		// Any positive duration under one second is rounded up to "1秒".
		if (duration <= 0) {
			return "0秒";
		} else if (duration < 1000) {
			return 1 + "秒";
		} else {
			Double secs = duration / 1000;
			if (secs < 60) {
				return secs.intValue() + "秒";
			}
			Double mins = secs / 60;
			// The remainder is compared as a double, so 60500 ms gives secs 0.5, which is not
			// zero, and the method returns "1分钟0秒".
			secs = (secs) % 60;
			if (secs == 0) {
				return mins.intValue() + "分钟";
			} else {
				return mins.intValue() + "分钟" + secs.intValue() + "秒";
			}
		}
	}
	
	/**
	 * 视频分解
	 * @param videoFile
	 * @return
	 */
	public static Map<String, String> splitVideoFile(String videoFile) {
		Map<String, String> retmap = new HashMap<String, String>();

		String fileSize;
		String filetime = null;
		try {
			// 文件大小
			File videoFilePath = new File(videoFile);
			// Unlike md5VideoFile, the size step sits inside the try, so a failure here also
			// yields null.
			fileSize = getSize(videoFilePath);
			retmap.put("fileSize", fileSize);
			// 视频时间
			IsoFile isoFile = new IsoFile(videoFile);
			List<MovieHeaderBox> boxes = isoFile.getMovieBox().getBoxes(
					MovieHeaderBox.class);
			if (boxes != null && boxes.size() > 0) {
				double duration = (double) isoFile.getMovieBox()
						.getMovieHeaderBox().getDuration()
						/ isoFile.getMovieBox().getMovieHeaderBox()
								.getTimescale() * 1000;
				filetime = getTime(duration);
				retmap.put("fileTime", filetime);
			}
			isoFile.close();
			// 视频分解
			String retVideoFilePath = AppPathUtil.getPublicPackageMD5Path();
			String retVideoNewName = "分离视频"
					+ "_"
					+ DateUtil.getCurrentTime("yyyyMMddHHmmss")
					+ ".mp4";
			String newFile = retVideoFilePath + File.separator
					+ retVideoNewName;
			// Only the output path is recorded; this method computes no MD5 for the split result.
			Mp4ParseUtil.splitMp4(videoFile, newFile);
			retmap.put("newFilePath", newFile);
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return retmap;
	}
}
