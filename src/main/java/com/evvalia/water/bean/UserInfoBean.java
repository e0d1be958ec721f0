/*
 * Holds a user's profile, VIP and free-count data. The VIP and auth states are kept as string
 * codes, so callers compare them with equals against the constants. Numeric fields are Integer
 * wrappers, so a missing value is null rather than 0, and unboxing one throws.
 */
package com.evvalia.water.bean;

public class UserInfoBean {

    /**
     * These are the codes meant for vipFlag. The class stores whatever string it is given.
     */
    public static final String VipFlag_General = "1";
    public static final String VipFlag_Number = "2";
    public static final String VipFlag_Time = "3";
    public static final String VipFlag_all = "4";

    /**
     * These are the codes meant for authFlag.
     */
    public static final String authFlag_disabled = "0";
    public static final String authFlag_normal = "1";

    private Integer id;
    private Integer udid;
    private String headpic;
    private String telphone;
    private String authFlag;
    private String vipFlag;
    private Integer vipCount;
    /**
     * The VIP begin and end times stay as plain strings. Nothing here parses or orders them.
     */
    private String vipBegintime;
    private String vipEndtime;
    private Integer freeCount;

    public Integer getFreeCount() {
        return freeCount;
    }

    public void setFreeCount(Integer freeCount) {
        this.freeCount = freeCount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getUdid() {
        return udid;
    }

    public void setUdid(Integer udid) {
        this.udid = udid;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getAuthFlag() {
        return authFlag;
    }

    public void setAuthFlag(String authFlag) {
        this.authFlag = authFlag;
    }

    public String getVipFlag() {
        return vipFlag;
    }

    public void setVipFlag(String vipFlag) {
        this.vipFlag = vipFlag;
    }

    public Integer getVipCount() {
        return vipCount;
    }

    public void setVipCount(Integer vipCount) {
        this.vipCount = vipCount;
    }

    public String getVipBegintime() {
        return vipBegintime;
    }

    public void setVipBegintime(String vipBegintime) {
        this.vipBegintime = vipBegintime;
    }

    public String getVipEndtime() {
        return vipEndtime;
    }

    public void setVipEndtime(String vipEndtime) {
        this.vipEndtime = vipEndtime;
    }
}
