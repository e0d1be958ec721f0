/*
 * Records the old and new paths and md5 strings for a reward record. Each string setter trims its
 * value and keeps null as null, so " abc " is stored as "abc". The record id is an Integer and may
 * be null.
 */
package com.evvalia.water.bean;

public class VideoMd5RecordSaveReqBean {

    private Integer adRewardRecordId;
    private String oldLocalUrl;
    private String oldMd5Str;
    private String newMd5Str;
    private String newLocalUrl;


    public Integer getAdRewardRecordId() {
        return adRewardRecordId;
    }

    public void setAdRewardRecordId(Integer adRewardRecordId) {
        this.adRewardRecordId = adRewardRecordId;
    }

    public String getOldLocalUrl() {
        return oldLocalUrl;
    }

    public void setOldLocalUrl(String oldLocalUrl) {
        this.oldLocalUrl = oldLocalUrl == null ? null : oldLocalUrl.trim();
    }

    public String getOldMd5Str() {
        return oldMd5Str;
    }

    public void setOldMd5Str(String oldMd5Str) {
        this.oldMd5Str = oldMd5Str == null ? null : oldMd5Str.trim();
    }

    public String getNewMd5Str() {
        return newMd5Str;
    }

    public void setNewMd5Str(String newMd5Str) {
        this.newMd5Str = newMd5Str == null ? null : newMd5Str.trim();
    }

    public String getNewLocalUrl() {
        return newLocalUrl;
    }

    public void setNewLocalUrl(String newLocalUrl) {
        this.newLocalUrl = newLocalUrl == null ? null : newLocalUrl.trim();
    }
}
