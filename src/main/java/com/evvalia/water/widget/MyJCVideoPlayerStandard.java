/*
 * Extends the JC standard player with a battery text in its top bar, plays a path without the http
 * prefix without the mobile-data prompt, and ties a keep-screen-on flag to the player state. The
 * owning screen must call setVideoUrl and setActivity for the last two features to work. With no
 * url the prompt shows as usual, and with no activity the flag is never touched.
 */
package com.evvalia.water.widget;

import android.app.Activity;
import android.content.Context;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalia.water.utils.StringUtil;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * 视频播放器：在顶栏右侧加电量显示；本地视频不弹流量提示；播放时屏幕常亮。
 */
public class MyJCVideoPlayerStandard extends JCVideoPlayerStandard {

    // Set in init(), which the super constructor calls: these fields must have no initialiser.
    public TextView battery_level;
    private String videoUrl;
    private Activity activity;

    public MyJCVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        // super.init inflates the standard layout and fills topContainer, so it must run before
        // the view is added below.
        super.init(context);
        battery_level = new TextView(context);
        battery_level.setTextColor(0xFFFFFFFF);
        battery_level.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        battery_level.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        battery_level.setPadding(0, 0, pad, 0);
        // layout_top is a horizontal LinearLayout (back, title): the level takes the rest, right aligned.
        topContainer.addView(battery_level, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        // Read once when the view is created; the text is not refreshed during playback.
        updateBatteryLevel();
    }

    //当前视频地址（本地文件路径或网络地址）
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    //所在页面，播放时保持屏幕常亮
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showWifiDialog() {
        // A local file uses no mobile data, so it plays without the traffic warning.
        if (!StringUtil.isEmpty(videoUrl) && !videoUrl.startsWith("http")) {
            startVideo();
            return;
        }
        super.showWifiDialog();
    }

    @Override
    public void setUiWitStateAndScreen(int state) {
        super.setUiWitStateAndScreen(state);
        if (activity == null) {
            return;
        }
        // The screen stays on while the player is preparing, playing or buffering. Every other
        // state, such as pause, completion or error, clears the flag.
        if (state == CURRENT_STATE_PREPARING || state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PLAYING_BUFFERING_START) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void updateBatteryLevel() {
        BatteryManager batteryManager = (BatteryManager) getContext().getSystemService(Context.BATTERY_SERVICE);
        // The capacity is a percentage. A missing manager gives -1, and any value outside 0–100
        // leaves the text empty.
        int level = batteryManager == null ? -1 : batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        battery_level.setText(level >= 0 && level <= 100 ? level + "%" : "");
    }
}
