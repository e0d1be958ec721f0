/*
 * A started background service that runs two GET requests each time it is started. The first saves
 * the ad content through SpUtil, broadcasts "get_ads_success" and prefetches the home-page ad
 * image. The second parses an ad-slot list into a HuaweiAdListRespBean and saves it. The rest of
 * the app reads both results from SpUtil storage, not from this service. The service stops itself
 * only when the ad-content request finishes.
 */
package com.evvalia.water.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.evvalia.water.bean.HuaweiAdListRespBean;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.SpKey;
import com.evvalia.water.utils.SpUtil;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.x;

public class AdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound, so it runs only through start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        updateAdsInfo();
        reqHuaweiAdList();
        // START_NOT_STICKY means that if the process is killed, the system does not recreate the
        // service without a new start intent, so a lost fetch just waits for the next start.
        return START_NOT_STICKY;
    }

    /**
     * 华为广告位id列表, stored as RSplashActivity stores it, for a start that skips the launcher.
     */
    private void reqHuaweiAdList() {
        final HttpUtil httpUtil = new HttpUtil(ApiConstantParam.Public_HuaweiAdList);
        httpUtil.sendGet(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String t) {
                // The stored value is parsed from the callback's dataContent field, not from the t
                // argument.
                SpUtil.setHuaweiAdListRespBean(getApplicationContext(), FastJsonUtil.toBean(dataContent, HuaweiAdListRespBean.class));
            }
        });
    }

    private void updateAdsInfo() {
        final HttpUtil httpUtil = new HttpUtil(ApiConstantParam.Public_GetAppAdContent);
        httpUtil.sendGet(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String t) {
                try {
                    Log.i("=====>>>", dataContent);
                    // This must run before getAdsInfo below, because the prefetch URL is read back
                    // from this saved string.
                    SpUtil.setStr(AdService.this, SpKey.AdsInfo,
                            dataContent);
                    //发送一个广播包括更新数据广播
                    Intent intent = new Intent();
                    // The broadcast is sent before the prefetch, so listeners hear about the new
                    // data even if reading indexAdPicUrl throws.
                    intent.setAction("get_ads_success");
                    sendBroadcast(intent);
                    // 预先缓存首页广告图片
                    x.image().loadFile(SpUtil.getAdsInfo(AdService.this).indexAdPicUrl, null, new Callback.CacheCallback<File>() {
                        // Every callback body is empty, because the load only serves to fill the
                        // xUtils image cache and its result is discarded.
                        @Override
                        public boolean onCache(File result) {
                            return false;
                        }

                        @Override
                        public void onSuccess(File result) {

                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onCancelled(CancelledException cex) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } catch (Exception e) {
                    // An exception from storing, broadcasting or starting the prefetch is printed
                    // and swallowed, so it does not escape the callback.
                    e.printStackTrace();
                }
            }

            // Success, refusal or failure: the service's one task is done.
            @Override
            public void onFinished() {
                // Only this request stops the service, because reqHuaweiAdList overrides no
                // onFinished.
                stopSelf();
            }
        });
    }
}
