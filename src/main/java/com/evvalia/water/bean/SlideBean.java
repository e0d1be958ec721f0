/*
 * One slide item: a picture URL and a redirect URL, both strings that stay null until set.
 */
package com.evvalia.water.bean;

public class SlideBean {

    private String picUrl;
    private String redirectUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
