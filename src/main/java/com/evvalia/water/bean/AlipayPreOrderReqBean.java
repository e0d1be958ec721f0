/*
 * Holds the fields of an order request: a payWay code with a count and a month number.
 */
package com.evvalia.water.bean;

public class AlipayPreOrderReqBean {
    /**
     * These are the codes for payWay, but the class does not check that payWay holds one of them.
     */
    public static final String payWay_count = "1";
    public static final String payWay_month = "2";

    private String payWay;
    private int numCount;
    private int numMonth;

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public int getNumMonth() {
        return numMonth;
    }

    public void setNumMonth(int numMonth) {
        this.numMonth = numMonth;
    }

    public int getNumCount() {
        return numCount;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
    }
}
