/*
 * Paging request holding the page number and page size; both are int and stay 0 until set.
 */
package com.evvalia.water.bean;

public class ListPageReqBean {

    private int currentPageNo;
    private int pageSize;

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
