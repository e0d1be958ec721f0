/*
 * Carries the single text field of a feedback request.
 */
package com.evvalia.water.bean;

public class FeedbackInfoReqBean {

    private String desrc;

    public String getDesrc() {
        return desrc;
    }

    public void setDesrc(String desrc) {
        this.desrc = desrc;
    }
}
