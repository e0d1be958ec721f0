/*
 * Pairs a video record id with a result path for an update request. The id is an int, so it is 0
 * when not set.
 */
package com.evvalia.water.bean;

public class UpdateLocalpathReqBean {

    private int videoRecordId;
    private String resultLocalUrl;

    public int getVideoRecordId() {
        return videoRecordId;
    }

    public void setVideoRecordId(int videoRecordId) {
        this.videoRecordId = videoRecordId;
    }

    public String getResultLocalUrl() {
        return resultLocalUrl;
    }

    public void setResultLocalUrl(String resultLocalUrl) {
        this.resultLocalUrl = resultLocalUrl;
    }
}
