/*
 * Keeps an icon as a resource id or URL, plus its label, in public mutable fields.
 */
package com.evvalia.water.bean;

public class VideoIconBean {

    public int iconResId;
    public String iconUrl;
    public String iconText;

    public VideoIconBean(int iconResId, String iconUrl, String iconText) {
        this.iconResId = iconResId;
        this.iconUrl = iconUrl;
        this.iconText = iconText;
    }
}
