/*
 * Request data holding a single ad type string, null until set.
 */
package com.evvalia.water.bean;

public class AddAdRewardRecordReqBean {

    private String adType;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }
}
