/*
 * Reads MP4 metadata with the metadata-extractor library and collects the capture time and GPS
 * position into a map. The result method turns degree-minute-second text into decimal degrees, and
 * it uses div to round the minute and second parts to eight places. Every tag is also printed to
 * standard output.
 */
package com.evvalia.water.utils;

import com.drew.imaging.ImageProcessingException;
import com.drew.imaging.mp4.Mp4MetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MetadataUtil {
	/**
	 * Returns a raw map with up to three keys: "datetime" holds the tag text, and "Latitude" and
	 * "Longitude" hold Double decimal degrees. A key is missing when its tag is absent. A read
	 * failure in readMetadata is printed and gives an empty map, but exceptions thrown by result
	 * are not caught and reach the caller.
	 */
	public static Map metadataExtractor(String file_path) {  
		Map map = new HashMap();
	    File file = new File(file_path);  
	    try {
	    	Metadata metadata = Mp4MetadataReader.readMetadata(file);
			Iterator<Directory> dirs = metadata.getDirectories().iterator();  
		    while(dirs.hasNext()){
		    	Directory directory = dirs.next();
		        for (Tag tag : directory.getTags()) {
		        	 System.out.println(tag);
		        	 System.out.println("======>"+tag.getTagName());
		        	 System.out.println("======>"+tag.getDescription());
		        	 // Tags are matched by exact name across all directories, so when several
		        	 // directories carry the same name, the last one visited sets the map entry.
		        	 if("Date/Time".equals(tag.getTagName())){
		        		 System.out.println("拍照时间：======>"+tag.getDescription());
		        		 map.put("datetime",tag.getDescription());
		        	 }
		        	 
		        	 if("GPS Latitude".equals(tag.getTagName())){
		        		 System.out.println("经度：======>"+tag.getDescription());
		        		 map.put("Latitude",result(tag.getDescription()));
		        	 }
		        	 if("GPS Longitude".equals(tag.getTagName())){
		        		 System.out.println("维度：======>"+tag.getDescription());
		        		 map.put("Longitude",result(tag.getDescription()));
		        	 }
		        }
		    }
		} catch (ImageProcessingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
	    
	    
	    return map;
	}
	
	/**
	 * Parses text such as 30° 15' 36.5" after stripping spaces, as whole degrees, whole minutes
	 * and decimal seconds. Trace: 30 + div(15,60) = 0.25 + div(36.5,3600) = 0.01013889 gives
	 * 30.26013889. If a mark is missing, indexOf returns -1 and the substring calls throw.
	 */
	public static double result(String data){
		data = data.replace(" ", "");
		int i1  = data.indexOf("°");
		int i2  = data.indexOf("'");
		int i3  = data.indexOf("\"");
		int data1 = Integer.valueOf(data.substring(0, i1));
		int data2 =Integer.valueOf(data.substring(i1+1, i2));
		double data3 = Double.valueOf(data.substring(i2+1, i3));
		System.out.println(data.substring(0, i1));
		System.out.println(data.substring(i1+1, i2));
		System.out.println(data.substring(i2+1, i3));
		// Minutes and seconds add to the size of the degrees; a leading minus (south, west) applies to all.
		double result = Math.abs(data1)+div(data2,60,8)+div(data3,3600,8);
		// The sign is read from the text rather than from data1 because "-0°30'0"" parses to a
		// degree value of 0 that has lost its minus. Reading it from the text gives -0.5.
		if (data.startsWith("-")) {
			result = -result;
		}
		System.out.println("===-----===="+result);
		return result;
	}
	
	 /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        // new BigDecimal(double) keeps the exact binary value of the double, so rounding happens
        // only once, in divide, at scale digits with HALF_UP. A v2 of 0 makes divide throw
        // ArithmeticException.
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

}
