/*
 * Shows the splash advertisement with a five-second skip countdown, then moves on to the guide or
 * main screen. initData binds the stored ad image when the stored display flag equals the "yes"
 * constant, and posts a Runnable that ticks once a second. The countdown, the skip button and a
 * return from the ad page all end in jump, which cancels the ticker, chooses the next screen from
 * the stored app version and finishes. Tapping the ad cancels the ticker and opens its URL with
 * request code 99.
 */
package com.evvalia.water.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalia.water.R;
import com.evvalia.water.bean.AppAdContentJsonBean;
import com.evvalia.water.utils.DateUtil;
import com.evvalia.water.utils.MethodUtil;
import com.evvalia.water.utils.SpKey;
import com.evvalia.water.utils.SpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_ads_loading)
public class AdsActivity extends BaseFragmentActivity {
    @ViewInject(R.id.iv_ads)
    ImageView iv_ads;
    @ViewInject(R.id.tv_jump)
    TextView tv_jump;

    /**
     * Countdown length in seconds; the ticker stops once currentTime reaches it.
     */
    private final int DelayTime=5;


    private Runnable runnable;
    private int currentTime=0;  //当前时间记数     用来记录广告页面显示的时候当前显示的时间
    /**
     * Set when the ad page opens, so a tick that still runs afterwards skips jump and
     * onActivityResult handles navigation instead.
     */
    private boolean nofinish=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();

        //记录广告展示时间
        SpUtil.setStr(myActivity, SpKey.AdsShowTime, DateUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Ad tap: the ticker is removed first so the splash does not navigate away behind the web
     * page; the target URL comes from the stored ad info.
     */
    @Event(value={R.id.rel_root})
    private void setClick(View v){
        switch (v.getId()) {
            case R.id.rel_root:
                try {
                    handler.removeCallbacks(runnable);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
                Intent intent = new Intent(myActivity, WebViewActivity.class);
                intent.putExtra("mytitle", "推荐");
                intent.putExtra("bundleData", SpUtil.getAdsInfo(myActivity).indexAdUrl);
                animStartActivityForResult(intent,99);
                nofinish = true;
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



    public static final int AdsInterval=10;

    @Override
    public void initData() {
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump();
            }
        });
        tv_jump.setText(DelayTime+"s 跳过");
        //显示广告图片
        try{
                if(SpUtil.getAdsInfo(myActivity).indexAdDisplay!=null&&SpUtil.getAdsInfo(myActivity).indexAdDisplay.equals(AppAdContentJsonBean.display_yes)){
                    x.image().bind(iv_ads, SpUtil.getAdsInfo(myActivity).indexAdPicUrl);
                }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        //倒计时5秒后自动跳转
        runnable=new Runnable() {
            @Override
            public void run() {
                // Worked timing: the first tick runs 1 s after initData, setting currentTime to 1
                // and the label to "4s 跳过"; the fifth tick, about 5 s in, shows "0s 跳过" and calls
                // jump unless nofinish is set, while earlier ticks repost themselves.
                currentTime++;
                tv_jump.setText((DelayTime-currentTime)+"s 跳过");
                if(currentTime>=DelayTime){
                    if(!nofinish) jump();
                }else{
                    handler.postDelayed(this,1000);
                }
            }
        };
        handler.postDelayed(runnable,1000);
    }

    private void jump(){
        try {
            handler.removeCallbacks(runnable);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        //检测版本，判断是否需要显示引导页
        if(SpUtil.getInt(myActivity,SpKey.App_Version)== MethodUtil.getVersionCode(myActivity)){
            //当前版本已显示过引导页
            animStartActivity(MainActivity.class);
        }else{
            //新版本首次启动，显示引导页
            Intent in=new Intent(myActivity,GuideActivity.class);
            animStartActivity(in);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 99, whatever its resultCode, continues to the next screen once
        // the ad page closes.
        if(requestCode==99){
            jump();
        }
    }

    /**
     * Its callback handles no messages; it only posts and cancels the countdown Runnable on the
     * thread that created the activity.
     */
    Handler handler=new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    @Override
    public void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 返回离开时倒计时不再跳转
        handler.removeCallbacks(runnable);
    }


}
