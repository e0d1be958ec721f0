/*
 * Describes a month-based VIP price option with totals and an average kept as strings. Options
 * sort by numMonth alone.
 */
package com.evvalia.water.bean;

public class VipPayWayMonthBean implements Comparable<VipPayWayMonthBean> {

    private int numMonth;
    private String moneyTotal;
    private String moneyAverage;
    private String desrction;

    public int getNumMonth() {
        return numMonth;
    }

    public void setNumMonth(int numMonth) {
        this.numMonth = numMonth;
    }

    public String getMoneyTotal() {
        return moneyTotal;
    }

    public void setMoneyTotal(String moneyTotal) {
        this.moneyTotal = moneyTotal;
    }

    public String getMoneyAverage() {
        return moneyAverage;
    }

    public void setMoneyAverage(String moneyAverage) {
        this.moneyAverage = moneyAverage;
    }

    public String getDesrction() {
        return desrction;
    }

    public void setDesrction(String desrction) {
        this.desrction = desrction;
    }

    /**
     * Orders by numMonth in ascending order: 3 against 12 gives -1. Equal months give 0 even when
     * the prices differ. Explicit comparisons avoid the overflow that subtracting could cause.
     */
    @Override
    public int compareTo(VipPayWayMonthBean vipPayWayMonthBean) {
        if (this.numMonth > vipPayWayMonthBean.getNumMonth())
            return 1;
        else if (this.numMonth < vipPayWayMonthBean.getNumMonth())
            return -1;
        return 0;
    }
}
