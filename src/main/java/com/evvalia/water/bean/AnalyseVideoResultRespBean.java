/*
 * Data holder for a video analysis result: a text state code and message, the record id, and the
 * title, cover and video URLs, each with a getter and setter.
 */
package com.evvalia.water.bean;

public class AnalyseVideoResultRespBean {

    private String stateCode;
    private String message;
    /**
     * An int, so it reads 0 rather than null until set.
     */
    private int videoRecordId;
    private String title;
    private String coverUrl;
    private String videoUrl;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getVideoRecordId() {
        return videoRecordId;
    }

    public void setVideoRecordId(int videoRecordId) {
        this.videoRecordId = videoRecordId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
