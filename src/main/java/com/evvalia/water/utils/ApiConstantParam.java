/*
 * Holds the app's server configuration as static strings: a base HOST, the names of the shared
 * request parameters, full endpoint URLs grouped by server module, and ad placement ids. Each
 * endpoint is built once, at class initialization, by appending its path to HOST. Callers such as
 * AdService pass these URLs straight to HttpUtil.
 */
package com.evvalia.water.utils;

public class ApiConstantParam {

    /**
     * The private constructor stops instantiation, since the class only holds static fields.
     */
    private ApiConstantParam() {
    }

    // 接口签名密钥
    public static String API_SECRET_KEY = "YOUR_API_SECRET_KEY";

    /**
     * The host is read from the JVM property water.host at class load, with the built-in default
     * used when the property is unset. A value must end with a slash, because the paths are
     * appended with no separator.
     */
    public static String HOST = System.getProperty("water.host", "http://water.example/video/api/");

    // 公用参数
    public static String PLATFORM_KEY = "platform";
    /**
     * These are parameter names, not values, so VERSION_KEY sends the version under the name
     * "version".
     */
    public static String VERSION_KEY = "version";
    public static String TIMESTAMP_KEY = "timestamp";
    public static String PARAM_KEY = "paramjson";
    public static String SIGN_KEY = "sign";

    // 公共接口
    public static String Public_GetAppAdContent = HOST + "public/getAppAdContent.do";
    /**
     * Each URL is concatenated from HOST during static initialization, so assigning a new HOST
     * later leaves every one of them unchanged. Each non-final field would have to be reassigned
     * on its own.
     */
    public static String Public_IndexSlideList = HOST + "public/indexSlideList.do";
    public static String Public_AppTodayDealBaseNum = HOST + "public/value/appTodayDealBaseNum.do";
    public static String Public_AppTotalDealBaseNum = HOST + "public/value/appTotalDealBaseNum.do";
    public static String Public_AppUserVipBaseNum = HOST + "public/value/appUserVipBaseNum.do";
    /**
     * AdService.reqHuaweiAdList requests this URL.
     */
    public static String Public_HuaweiAdList = HOST + "public/huaweiAdList.do";

    // 短信接口
    public static String Message_SendTelCode = HOST + "message/sendTelcode.do";

    // 用户中心
    public static String User_LoginTelphone = HOST + "user/loginTelphone.do";
    public static String User_Get = HOST + "user/get.do";
    public static String User_AddAppInfo = HOST + "user/addAppInfo.do";

    // 离线包
    public static String PackageOff_GetLastVersion = HOST + "packageOff/getLastVersion.do";
    public static String PackageOff_SelectOffstatus = HOST + "packageOff/selectOffstatus.do";

    // 数据中心
    public static String Record_DealTotal = HOST + "record/dealtotal.do";
    public static String Record_UpdateLocalpath = HOST + "record/update/localpath.do";
    public static String Record_VideoList = HOST + "record/list.do";
    public static String MD5Record_Save = HOST + "md5record/save.do";
    /**
     * This differs from MD5Record_Save only by its v2 path segment, and both are kept.
     */
    public static String MD5Record_SaveV2 = HOST + "md5record/v2/save.do";
    public static String MD5Record_UpdateLocalpath = HOST + "md5record/update/localpath.do";

    // 会员支付接口
    public static String Price_NumberList = HOST + "vip/price/android/number/list.do";
    public static String Price_MonthList = HOST + "vip/price/android/month/list.do";
    public static String Pay_PreOrder = HOST + "alipay/pay/preOrder.do";

    //网页链接接口
    public static String Html_AppUserPolicyHtml = HOST + "html/appUserPolicyHtml.do";
    public static String Html_AppPrivacyPolicyHtml = HOST + "html/appPrivacyPolicyHtml.do";
    public static String Html_AboutUsDesrcHtml = HOST + "html/aboutUsDesrcHtml.do";
    public static String Html_InstructionsHtml = HOST + "html/instructionsHtml.do";

    //分析核心接口
    public static String Core_List = HOST + "core/list.do";
    public static String Core_Analyse = HOST + "core/analyse.do";
    /**
     * Like MD5Record_SaveV2, this differs only by the v2 segment, giving HOST +
     * "core/v2/analyse.do".
     */
    public static String Core_Analyse_V2 = HOST + "core/v2/analyse.do";
    //反馈
    public static String feedback_add = HOST + "feedback/add.do";
    //奖励计数
    public static String adreward_add = HOST + "ad/reward/add.do";

    public static boolean huawei_ad_test = false;
    //开屏
    public static String baid_ad_RSplash = "YOUR_BAIDU_SPLASH_AD_ID";
    //激励
    public static String baid_ad_reward = "YOUR_BAIDU_REWARD_AD_ID";
    //新的banner
    public static String baid_ad_banner_7_3 = "YOUR_BAIDU_BANNER_AD_ID";
}
