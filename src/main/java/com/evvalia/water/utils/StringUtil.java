/*
 * Static helpers for blank checks, price formatting and duration text.
 */
package com.evvalia.water.utils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 字符串操作工具包
 */
public class StringUtil {

    /**
     * 判断是否为空字符串
     * @param str
     * @return 如果为空，则返回true
     */
    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty because the text is trimmed first.
        return str == null || str.trim().equals("");
    }

    /**
     * 返回2为两位小数价格字符串
     * @param price
     * @return
     */
    public static String get2price(String price){
        try{
            // The pattern gives at least one integer digit and exactly two decimals, so "3.456"
            // becomes "3.46" and ".5" becomes "0.50".
            DecimalFormat df = new DecimalFormat("######0.00");
            return df.format(Double.valueOf(price));
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 返回2去头去尾的价格字符串
     * @param price
     * @return
     */
    public static String get2nopointprice(String price){
        try{
            // Rounds to a whole number with no decimal point, so "12.7" becomes "13".
            DecimalFormat df = new DecimalFormat("#0");
            return df.format(Double.valueOf(price));
        }catch(Exception e){
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 将秒转换为"mm:ss"，超过一小时为"HH:mm:ss"
     */
    public static String formatSeconds(long second) {
        // Zero and negative counts both show as "00:00".
        if(second <= 0) {
            return "00:00";
        }
        if(second < 60) {
            return String.format(Locale.getDefault(), "00:%02d", second % 60);
        }
        if(second < 3600) {
            return String.format(Locale.getDefault(), "%02d:%02d", second / 60, second % 60);
        }
        // The hours field is not capped at two digits: 3725 seconds gives "01:02:05" and 360000
        // gives "100:00:00".
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", second / 3600, (second % 3600) / 60, second % 60);
    }

}
