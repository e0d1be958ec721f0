/*
 * Response data with offstatus as text, a versionCode and versionName, and an apkUrl string; each
 * has a plain getter and setter.
 */
package com.evvalia.water.bean;

public class PackageOffRespBean {

    private String offstatus;
    /**
     * Unlike the string fields, versionCode defaults to 0 rather than null when absent.
     */
    private int versionCode;
    private String versionName;
    private String apkUrl;

    public String getOffstatus() {
        return offstatus;
    }

    public void setOffstatus(String offstatus) {
        this.offstatus = offstatus;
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

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }
}
