/*
 * Initializes process-wide services at each process start: it records the version name, sets up
 * xUtils with logging off and a static application Context, starts analytics with crash capture,
 * asks the device-identifier SDK for an OAID, and on Android 9+ gives WebView its own data
 * directory in processes other than the main one. Other code reads the Context and version name
 * through static members, which hold null and "0" until onCreate has run.
 */
package com.evvalia.water;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.evvalia.water.utils.MethodUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.xutils.x;

import java.util.List;

public class BaseApplication extends Application{
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static String MyVersionName = "0";   //当前版本名
    @Override
    public void onCreate() {
        super.onCreate();
        MyVersionName = MethodUtil.getVersionName(this);

        x.Ext.init(this);
        x.Ext.setDebug(false);//关闭日志
        appContext=this;

        //友盟初始化
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE,"");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCatchUncaughtExceptions(true);

        // Catches Throwable, not just Exception, so errors such as a missing native library in the
        // identifier SDK do not abort application start; the OAID is only logged from the
        // callback.
        try {
            JLibrary.InitEntry(this);
            String result = "初始化"+
                    MdidSdkHelper.InitSdk(getApplicationContext(), true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    if (supplier != null) {
                        String oaid = supplier.getOAID();
                        Log.e("oaid", "oaid="+oaid);
                    }
                }
            });
            Log.e("mdidsdk",result);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 非主进程为 WebView 设置单独的数据目录后缀
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(this);
            // From Android 9, WebView cannot share one data directory across processes, so every
            // process whose name differs from the package name gets its own suffix.
            if (!"com.evvalia.water".equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    /**
     * Finds this process's name by matching the current pid against the running-process list;
     * returns null for a null context or when no entry matches.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : processInfoList) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
