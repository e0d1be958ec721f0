/*
 * Request data with pname, cname, versionCode and versionName, the same four fields
 * LoginTelphoneReqBean carries after phone and code; each has a getter and setter.
 */
package com.evvalia.water.bean;

public class PackageOffReqBean {

    private String pname;
    private String cname;
    /**
     * An int, so it reads 0 when never set, while the string fields read null.
     */
    private int versionCode;
    private String versionName;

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
