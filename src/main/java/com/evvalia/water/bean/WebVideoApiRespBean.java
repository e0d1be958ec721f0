/*
 * Response data with an app name and the URL of its logo, both strings with plain getters and
 * setters.
 */
package com.evvalia.water.bean;

public class WebVideoApiRespBean {

    private String appName;
    private String appLogoUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogoUrl() {
        return appLogoUrl;
    }

    public void setAppLogoUrl(String appLogoUrl) {
        this.appLogoUrl = appLogoUrl;
    }
}
