/*
 * Carries a trade number and an order info string returned from a payment request.
 */
package com.evvalia.water.bean;

public class PayResultRespBean {

    private String outTradeNo;
    private String orderInfoStr;

    public String getOrderInfoStr() {
        return orderInfoStr;
    }

    public void setOrderInfoStr(String orderInfoStr) {
        this.orderInfoStr = orderInfoStr;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
