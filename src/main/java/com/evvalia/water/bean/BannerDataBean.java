/*
 * Keeps a banner image as a resource id or URL, plus title and description, in public mutable
 * fields.
 */
package com.evvalia.water.bean;

public class BannerDataBean {

    public int imagResId;
    public String imagUrl;
    public String title;
    public String desr;

    public BannerDataBean(int imagResId, String imagUrl, String title, String desr) {
        this.imagResId = imagResId;
        this.imagUrl = imagUrl;
        this.title = title;
        this.desr = desr;
    }
}
