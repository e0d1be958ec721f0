/*
 * Shows a splash ad at start-up and then opens MainActivity. onCreate hides the logo and requests
 * the ad id list. On success the list is stored through SpUtil, and fetchSplashAD reads the splash
 * id back to build the SplashAd. A failed ad leaves at once. A dismissed ad goes through
 * canJumpImmediately, which onPause clears and onResume sets, so the activity leaves only while it
 * is in front.
 */
package com.evvalia.water.baiduad.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.evvalia.water.R;
import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.bean.HuaweiAdListRespBean;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.SpUtil;

public class RSplashActivity extends Activity {

    private ImageView mSplashHolder;
    /**
     * True means the next jumpWhenCanClick call opens MainActivity. onResume and a first
     * jumpWhenCanClick call set it, and onPause clears it.
     */
    private boolean canJumpImmediately = false;
    /**
     * Closing a landing page calls jumpWhenCanClick only when this is true.
     */
    private boolean mExitAfterLp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baidu_ad_splash);

        findViewById(R.id.appLogo).setVisibility(View.GONE);
        mSplashHolder = findViewById(R.id.splash_holder);

        reqHuaweiAdList();
    }

    /**
     * 展示开屏广告
     */
    private void fetchSplashAD() {
        RelativeLayout view = findViewById(R.id.adsRl);

        SplashLpCloseListener listener = new SplashLpCloseListener() {
            /**
             * 第三方落地页被关闭后触发
             */
            @Override
            public void onLpClosed() {
                if (mExitAfterLp) {
                    jumpWhenCanClick();
                }
            }

            @Override
            public void onAdDismissed() {
                Log.i("RSplashActivity", "onAdDismissed");
                jumpWhenCanClick();
            }

            @Override
            public void onAdFailed(String msg) {
                Log.i("RSplashActivity", msg);
                // A failed ad leaves straight away and skips the canJumpImmediately check that a
                // dismissal goes through.
                jump();
            }

            @Override
            public void onAdPresent() {
                Log.i("RSplashActivity", "onAdPresent");
                mSplashHolder.setVisibility(View.GONE);
            }

            @Override
            public void onAdClick() {
                Log.i("RSplashActivity", "onAdClick");
            }
        };
        // Reads back the bean that reqHuaweiAdList stored just before calling this method, so this
        // method must run after that store.
        HuaweiAdListRespBean ad = SpUtil.getHuaweiAdListRespBean(this);
        String splashAdId = ad.getHuaweiSplashAdid();
        new SplashAd(this, view, listener, splashAdId, true);
    }

    /**
     * Example: the user taps the ad and onPause clears the flag. The ad is dismissed while paused,
     * so this call only sets the flag. onResume then sees true and calls here again, which leaves.
     */
    private void jumpWhenCanClick() {
        Log.d("RSplashActivity", "this.hasWindowFocus():" + this.hasWindowFocus());
        if (canJumpImmediately) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            canJumpImmediately = true;
        }
    }

    private void jump() {
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJumpImmediately = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJumpImmediately) {
            jumpWhenCanClick();
        }
        // The flag is set after the check, so a dismissal that comes later while the activity is
        // in front leaves at once.
        canJumpImmediately = true;
    }

    /**
     * 华为广告位id列表
     */
    private void reqHuaweiAdList() {
        HttpUtil httpUtil = new HttpUtil(this, ApiConstantParam.Public_HuaweiAdList, null);
        httpUtil.setReqShowAlertNotBaseActivity(false);
        httpUtil.sendGet(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String t) {
                // The splash ad is requested only from this success callback. The bean is stored
                // before fetchSplashAD runs because that method reads it from SpUtil.
                HuaweiAdListRespBean bean = FastJsonUtil.toBean(dataContent, HuaweiAdListRespBean.class);
                SpUtil.setHuaweiAdListRespBean(getApplicationContext(), bean);

                fetchSplashAD();
            }
        });
    }
}
