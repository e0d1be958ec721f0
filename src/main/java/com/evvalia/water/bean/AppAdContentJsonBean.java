/*
 * Holds display flags, picture URLs and target URLs for three ad slots in public string fields.
 */
package com.evvalia.water.bean;

public class AppAdContentJsonBean {

    /**
     * The flags are strings, so they must be compared with equals against these values.
     */
    public static final String display_yes = "1";
    public static final String display_no = "0";

    public String indexAdDisplay;
    public String indexAdPicUrl;
    public String indexAdUrl;

    public String bannerAdDisplay;
    public String bannerAdPicUrl;
    public String bannerAdUrl;

    public String insertAdDisplay;
    public String insertAdPicUrl;
    public String insertAdUrl;
}
