/*
 * Request data for the phone login flow: telphone and code, plus pname, cname, versionCode and
 * versionName, each with a plain getter and setter. LoginPhoneActivity fills only telphone when it
 * asks for a code.
 */
package com.evvalia.water.bean;

public class LoginTelphoneReqBean {

    private String telphone;
    private String code;
    private String pname;
    private String cname;
    /**
     * An int, so an unset version code is 0, not null.
     */
    private int versionCode;
    private String versionName;

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
