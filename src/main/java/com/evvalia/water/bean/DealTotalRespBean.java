/*
 * Carries one int total, which is 0 until it is set.
 */
package com.evvalia.water.bean;

public class DealTotalRespBean {

    private int dealTotal;

    public int getDealTotal() {
        return dealTotal;
    }

    public void setDealTotal(int dealTotal) {
        this.dealTotal = dealTotal;
    }
}
