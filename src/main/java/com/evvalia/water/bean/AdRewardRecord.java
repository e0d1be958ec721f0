/*
 * Holds only the id of an ad reward record, null until set.
 */
package com.evvalia.water.bean;

public class AdRewardRecord {

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
