/*
 * Holds a video image URL, a time string and a video URL in public fields.
 */
package com.evvalia.water.bean;

public class WaterRecordBean {

    public String videoImgUrl;
    public String videoTime;
    public String videoUrl;
}
