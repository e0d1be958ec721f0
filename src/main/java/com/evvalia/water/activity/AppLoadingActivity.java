/*
 * Entry splash that starts AdService and, about 200 ms after initData, routes onward. If the
 * stored App_Version differs from the current version code, it goes to the guide screen. Otherwise
 * it goes to AdsActivity when the stored ad flag is on, or to the main screen after a short
 * countdown on mHandler2. Tapping the root view jumps at once, and onDestroy cancels both pending
 * callbacks so nothing navigates after the activity is gone.
 */
package com.evvalia.water.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evvalia.water.R;
import com.evvalia.water.bean.AppAdContentJsonBean;
import com.evvalia.water.service.AdService;
import com.evvalia.water.utils.MethodUtil;
import com.evvalia.water.utils.SpKey;
import com.evvalia.water.utils.SpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

@ContentView(R.layout.activity_app_loading)
public class AppLoadingActivity extends BaseFragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();

        //开启广告服务
        Intent intent = new Intent(myActivity,AdService.class);
        // Started on every creation, before the delay, so it also runs when the user taps through
        // immediately.
        startService(intent);
    }


    @Event(value={R.id.rel_root})
    private void setClick(View v){
        switch (v.getId()) {
            case R.id.rel_root:
                jump();
                break;
            default:
                break;
        }
    }


    @Override
    public void initView() {

    }
    @Override
    public void reqData() {

    }

    Runnable runnable;
    @Override
    public void initListener() {

    }


    @Override
    public void initData() {
        runnable=new Runnable() {
            @Override
            public void run() {
                jump();
            }
        };
        try{
            // A 200 ms delay before jump; a tap on the root calls jump sooner, and jump removes
            // this Runnable so it does not run a second time.
            mHandler.postDelayed(runnable,200);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void jump(){
        try {
            mHandler.removeCallbacks(runnable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        //检测版本，判断是否需要显示引导页
        if(SpUtil.getInt(myActivity,SpKey.App_Version)== MethodUtil.getVersionCode(myActivity)){
            //广告开启时先显示广告页面
            if(SpUtil.getAdsInfo(myActivity).indexAdDisplay!=null&&SpUtil.getAdsInfo(myActivity).indexAdDisplay.equals(AppAdContentJsonBean.display_yes)){
                animStartActivity(AdsActivity.class);
                finish();
            }else{
                //延时跳转界面, 一次只留一个倒计时
                mHandler2.removeCallbacks(updateThread);
                updateThread = new Runnable() {
                    public void run() {
                        // Worked count: starting at 3, the first run is immediate and lowers it to
                        // 2, the next run 1 s later lowers it to 1, and the run after another
                        // second opens MainActivity, so the wait is about 2 s.
                        if (SPLASH_DISPLAY_LENGHT == 1) {
                            mHandler.removeCallbacks(updateThread);
                            animStartActivity(new Intent(myActivity, MainActivity.class));
                            finish();
                        } else {
                            mHandler2.postDelayed(updateThread, 1000);
                            SPLASH_DISPLAY_LENGHT--;
                        }
                    }
                };
                mHandler2.post(updateThread);
            }

        }else{
            //新版本首次启动，显示引导页
            Intent in=new Intent(myActivity,GuideActivity.class);
            animStartActivity(in);
            finish();
        }
    }
    int SPLASH_DISPLAY_LENGHT = 3;
    Runnable updateThread;
    private Handler mHandler2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 离开后不再跳转
        mHandler.removeCallbacks(runnable);
        mHandler2.removeCallbacks(updateThread);
    }
}
