/*
 * Holds the shared preference key strings, several of which SpUtil uses. It also holds two int
 * type codes and a default channel name, which are values rather than keys.
 */
package com.evvalia.water.utils;

public class SpKey {
	private void SpKey() {}
	
	public static int Type_Phone = 1;
    public static int Type_SMS = 2;
    public static String Phone = "Phone";
    public static String Sms_Task_Bean = "Sms_Task_Bean";
    public static String Task_Bean = "Task_Bean";
    /**
     * Key text can differ from the field name, as "createTime" does here. The stored string is
     * what identifies an entry, so changing it orphans any value saved under the old text.
     */
    public static String CreateTime = "createTime";
	public static String Current_path_img = "current_path_img";
	public static String SysDefaultSmsPackage = "SysDefaultSmsPackage";
	public static String InitMainData = "initMainData";
	public static String InitMainData_Time = "initMainData_Time";
    //已同意服务协议
    public static String AgreeAPP = "agreeApp";
    //是否开启了常驻水印
    public static String ShowLongZdy = "ShowLongZdy";
    //是否显示检测到新版策略
    public static String ShowPerNewUser = "ShowPerNewUser";
    // 默认渠道名称
    public static String CHNAME_DEFAULT = "water_default";
    //广告内容
    public static String AdsInfo = "AdsInfo";
    //广告定时弹出时间
    public static String AdsShowTime = "AdsShowTime";
    //广告定时间隔弹出
    public static String AdsAlertTime = "AdsAlertTime";
    //应用商店版本更新
    public static String App_Version = "App_Version";
    //华为广告配置信息
    public static String HuaweiAdListRespBean = "HuaweiAdListRespBean";
    //登录信息
    public static String UserInfo="UserInfo";


}
