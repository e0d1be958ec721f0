/*
 * Wraps one private SharedPreferences file with typed getters and setters, and stores beans such
 * as login info and ad data as FastJson strings under SpKey keys. Every setter commits
 * synchronously, and the typed getters return a fixed default when a key is missing. Bean getters
 * treat an empty string as absent, which is why a null bean is saved as "". The login helpers
 * build on getUserInfoBean to work out the user id and the login state.
 */
package com.evvalia.water.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evvalia.water.bean.AppAdContentJsonBean;
import com.evvalia.water.bean.HuaweiAdListRespBean;
import com.evvalia.water.bean.UserInfoBean;

/**
 * 配置操作类
 */
public class SpUtil {
    /**
     * Every accessor uses this one private preferences file, so all SpKey keys share one
     * namespace whatever the value type.
     */
    private static final String NAME = "com.evvalia.water";

    //配置set/get
    public static void setStr(Context c, String key, String value) {
        // commit writes synchronously on the calling thread before it returns.
        SharedPreferences.Editor se = c.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        se.putString(key, value);
        se.commit();
    }

    public static String getStr(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // A missing key yields "", which lets the bean getters test for absence with
        // TextUtils.isEmpty.
        return sp.getString(key, "");
    }

    //配置set/get
    public static void setInt(Context c, String key, int value) {
        SharedPreferences.Editor se = c.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        se.putInt(key, value);
        se.commit();
    }

    public static int getInt(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // The defaults are 0 for int, long and float and false for boolean, so a stored zero and a
        // missing key look the same.
        return sp.getInt(key, 0);
    }

    //配置set/get
    public static void setFloat(Context c, String key, Float value) {
        SharedPreferences.Editor se = c.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        se.putFloat(key, value);
        se.commit();
    }

    public static Float getFloat(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        // All types share one file, so reading a key with a getter of another type than it was
        // saved with throws ClassCastException.
        return sp.getFloat(key, 0);
    }

    //配置set/get
    public static void setLong(Context c, String key, long value) {
        SharedPreferences.Editor se = c.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        se.putLong(key, value);
        se.commit();
    }

    public static long getLong(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    //配置set/get
    public static void setBool(Context c, String key, boolean value) {
        SharedPreferences.Editor se = c.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        se.putBoolean(key, value);
        se.commit();
    }

    public static boolean getBool(Context c, String key) {
        SharedPreferences sp = c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }




    //保存登录信息
    public static void setUserInfoBean(Context c, UserInfoBean mUserInfoBean) {
        // A null bean is stored as "" rather than removed, so getUserInfoBean sees an empty string
        // and returns null again.
        if(mUserInfoBean == null){
            setStr(c, SpKey.UserInfo, "");
        } else {
            String value = FastJsonUtil.convertObjectToJSON(mUserInfoBean);
            setStr(c, SpKey.UserInfo, value);
        }
    }
    //获取
    public static UserInfoBean getUserInfoBean(Context c) {
        UserInfoBean mUserInfoBean = null;
        // With no stored text the result stays null; otherwise it is whatever FastJsonUtil.toBean
        // returns for that text.
        if(!TextUtils.isEmpty(getStr(c, SpKey.UserInfo))){
            mUserInfoBean = FastJsonUtil.toBean(getStr(c, SpKey.UserInfo), UserInfoBean.class);
        }
        return mUserInfoBean;
    }

    public static int getLoginUserId(Context c) {
        int id = 0;
        UserInfoBean userInfoBean = getUserInfoBean(c);
        if(userInfoBean != null){
            id = userInfoBean.getId();
        }
        return id;
    }

    /**
     * Logged in means a stored user whose id is not 0. A saved bean with id 0 counts as logged
     * out, the same as having no bean.
     */
    public static boolean isLogin(Context c) {
        boolean isLogin = false;
        int id = getLoginUserId(c);
        if(id != 0){
            isLogin = true;
        }
        return isLogin;
    }




    public static AppAdContentJsonBean getAdsInfo(Context c) {
        // Unlike the other bean getters, this one starts from a new empty bean, so with nothing
        // stored the caller gets an empty object instead of null.
        AppAdContentJsonBean adContentJsonBean = new AppAdContentJsonBean();
        if(!TextUtils.isEmpty(getStr(c, SpKey.AdsInfo))){
            adContentJsonBean = FastJsonUtil.toBean(getStr(c, SpKey.AdsInfo), AppAdContentJsonBean.class);
        }
        return adContentJsonBean;
    }




    /**
     * Writes the same AgreeAPP boolean that setBool would. getIsAgreeProtocol reads it back with
     * false as the default, so agreement starts as not given.
     */
    public static void setIsAgreeProtocl(Context c, boolean isAgree) {
        SharedPreferences.Editor sp = c.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
        sp.putBoolean(SpKey.AgreeAPP, isAgree).commit();
    }
    public static boolean getIsAgreeProtocol(Context c) {
        SharedPreferences sp = c.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(SpKey.AgreeAPP, false);
    }




    /**
     * Follows the same pattern as setUserInfoBean: null clears the entry to "", and anything else
     * is saved as JSON and rebuilt by getHuaweiAdListRespBean.
     */
    public static void setHuaweiAdListRespBean(Context c, HuaweiAdListRespBean mHuaweiAdListRespBean) {
        if(mHuaweiAdListRespBean == null){
            setStr(c, SpKey.HuaweiAdListRespBean, "");
        } else {
            String value = FastJsonUtil.convertObjectToJSON(mHuaweiAdListRespBean);
            setStr(c, SpKey.HuaweiAdListRespBean, value);
        }
    }
    //获取
    public static HuaweiAdListRespBean getHuaweiAdListRespBean(Context c) {
        HuaweiAdListRespBean mHuaweiAdListRespBean = null;
        if(!TextUtils.isEmpty(getStr(c, SpKey.HuaweiAdListRespBean))){
            mHuaweiAdListRespBean = FastJsonUtil.toBean(getStr(c, SpKey.HuaweiAdListRespBean), HuaweiAdListRespBean.class);
        }
        return mHuaweiAdListRespBean;
    }

}
