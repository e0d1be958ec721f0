/*
 * Holds the ad slot ids and a reward-use flag. RSplashActivity reads the splash id back from
 * SpUtil after it is stored. All fields are strings, so flags compare by equals.
 */
package com.evvalia.water.bean;

public class HuaweiAdListRespBean {
    /**
     * These are the string values meant for huaweiRewardUseFlag. Nothing here enforces them.
     */
    public static final String USE_YES = "1";
    public static final String USE_NO = "0";

    /**
     * This is passed as-is to SplashAd as the slot id.
     */
    private String huaweiSplashAdid;
    private String huaweiBannerAdid;
    private String huaweiRewardAdid;
    private String huaweiRewardUseFlag;

    public String getHuaweiSplashAdid() {
        return huaweiSplashAdid;
    }

    public void setHuaweiSplashAdid(String huaweiSplashAdid) {
        this.huaweiSplashAdid = huaweiSplashAdid;
    }

    public String getHuaweiBannerAdid() {
        return huaweiBannerAdid;
    }

    public void setHuaweiBannerAdid(String huaweiBannerAdid) {
        this.huaweiBannerAdid = huaweiBannerAdid;
    }

    public String getHuaweiRewardAdid() {
        return huaweiRewardAdid;
    }

    public void setHuaweiRewardAdid(String huaweiRewardAdid) {
        this.huaweiRewardAdid = huaweiRewardAdid;
    }

    public String getHuaweiRewardUseFlag() {
        return huaweiRewardUseFlag;
    }

    public void setHuaweiRewardUseFlag(String huaweiRewardUseFlag) {
        this.huaweiRewardUseFlag = huaweiRewardUseFlag;
    }
}
