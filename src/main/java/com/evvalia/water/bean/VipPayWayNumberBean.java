/*
 * Describes a count-based VIP price option with totals and an average kept as strings. Options
 * sort by numCount alone.
 */
package com.evvalia.water.bean;

public class VipPayWayNumberBean implements Comparable<VipPayWayNumberBean> {

    private int numCount;
    private String moneyTotal;
    private String moneyAverage;
    private String desrction;

    public int getNumCount() {
        return numCount;
    }

    public void setNumCount(int numCount) {
        this.numCount = numCount;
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
     * Orders by numCount in ascending order: 10 against 5 gives 1. Equal counts give 0 whatever
     * the money fields hold. Comparing instead of subtracting cannot overflow.
     */
    @Override
    public int compareTo(VipPayWayNumberBean vipPayWayNumberBean) {
        if (this.numCount > vipPayWayNumberBean.getNumCount())
            return 1;
        else if (this.numCount < vipPayWayNumberBean.getNumCount())
            return -1;
        return 0;
    }
}
