/*
 * Response data holding a text state code and the int md5RecordId, which is 0 until set.
 */
package com.evvalia.water.bean;

public class SaveVideoMd5RecordResqBean {

    private String stateCode;
    private int md5RecordId;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public int getMd5RecordId() {
        return md5RecordId;
    }

    public void setMd5RecordId(int md5RecordId) {
        this.md5RecordId = md5RecordId;
    }
}
