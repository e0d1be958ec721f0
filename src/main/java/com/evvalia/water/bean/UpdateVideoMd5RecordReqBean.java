/*
 * Pairs an md5 record id with a new path. The setter trims the path: " /a.mp4 " becomes "/a.mp4",
 * and null stays null.
 */
package com.evvalia.water.bean;

public class UpdateVideoMd5RecordReqBean {

    private int md5RecordId;
    private String newLocalUrl;

    public int getMd5RecordId() {
        return md5RecordId;
    }

    public void setMd5RecordId(int md5RecordId) {
        this.md5RecordId = md5RecordId;
    }

    public String getNewLocalUrl() {
        return newLocalUrl;
    }

    public void setNewLocalUrl(String newLocalUrl) {
        this.newLocalUrl = newLocalUrl == null ? null : newLocalUrl.trim();
    }
}
