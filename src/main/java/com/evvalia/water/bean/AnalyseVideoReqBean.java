/*
 * Carries a reward record id and URL text for a video request. The id is an Integer, so it stays
 * null when it is not set.
 */
package com.evvalia.water.bean;

public class AnalyseVideoReqBean {

    private Integer adRewardRecordId;
    private String urlContent;

    public Integer getAdRewardRecordId() {
        return adRewardRecordId;
    }

    public void setAdRewardRecordId(Integer adRewardRecordId) {
        this.adRewardRecordId = adRewardRecordId;
    }

    public String getUrlContent() {
        return urlContent;
    }

    public void setUrlContent(String urlContent) {
        this.urlContent = urlContent;
    }
}
