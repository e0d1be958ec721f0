/*
 * Streams one fixed network video into a SurfaceView with MediaPlayer and remembers the playback
 * position in the config SharedPreferences, so a recreated surface resumes where playback stopped.
 * onCreate runs initView, initData and initEvent in that order, because the callbacks set up in
 * initEvent use the views and mSp prepared before them. The player exists only between
 * surfaceCreated and surfaceDestroyed. Once prepared, it starts, seeks to the saved position, and
 * a Timer refreshes the SeekBar every 500 ms. Touching the screen shows the SeekBar for three
 * seconds, and dragging it seeks the playing video.
 */
package com.evvalia.water.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.evvalia.water.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends AppCompatActivity {

    private SeekBar mSeekBar1;
    private ProgressBar mPb;
    private SurfaceView mSv;
    /**
     * Null before the surface exists and after it is destroyed; the timer's UI runnable compares
     * it with its own player so that a released player is skipped.
     */
    private MediaPlayer mMediaPlayer;
    private SharedPreferences mSp;
    /**
     * mTimer and mTask are non-null only from onPrepared until surfaceDestroyed.
     */
    private Timer mTimer;
    private TimerTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        mSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //拖动结束的时候回调
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A drag while the video is paused or still preparing has no effect; the progress
                // value is in milliseconds because the timer sets the bar's maximum to the
                // duration.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    //从拖动完成后的进度开始播放
                    mMediaPlayer.seekTo(mSeekBar1.getProgress());
                }
            }
        });

        //监听SurfaceView状态的变化
        mSv.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                System.out.println("SurcfaceView被创建了");
                try {
                    // A new player is built on each surface creation, because the previous one was
                    // released and cleared in surfaceDestroyed.
                    mMediaPlayer = new MediaPlayer();
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    //第一个参数 数据源 网络视频的路径，本地视频路径
                    mMediaPlayer.setDataSource("http://v3-dy-y.ixigua.com/8fe9b09731a88d761df32ba3a3fc112e/5e50c50a/video/tos/cn/tos-cn-ve-15/05968d076aff48cf862207c5759b252a/?a=1128&br=4200&bt=1400&cr=0&cs=0&dr=0&ds=3&er=&l=202002221306580100110621021DBE6572&lr=aweme&qs=0&rc=MzlzdXY6OTd1czMzZGkzM0ApOTs1Njw3ODs4NzhkZDk4OmdlcWhoXjZkZzRfLS0xLS9zc2ExLTItLWEvMGEtMDMzYjA6Yw%3D%3D&vl=&vr=");
                    // Video frames are drawn into this SurfaceView's holder.
                    mMediaPlayer.setDisplay(mSv.getHolder());
                    //准备开始  异步
                    mMediaPlayer.prepareAsync();
                    //播放完成的监听
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // On completion the saved position is reset to 0, so the next surface
                            // creation starts from the beginning; commit writes the value
                            // synchronously.
                            SharedPreferences.Editor edit = mSp.edit();
                            edit.putInt("position",0);
                            edit.commit();
                        }
                    });

                    //准备好的监听
                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(final MediaPlayer mp) {
                            mPb.setVisibility(View.INVISIBLE);
                            // Both the loading spinner and the bar are hidden once the player is
                            // prepared; the bar reappears only on a touch.
                            mSeekBar1.setVisibility(View.INVISIBLE);
                            //开始播放
                            mMediaPlayer.start();
                            //从第多少毫秒进行播放
                            int position = mSp.getInt("position", 0);
                            // The seek comes after start. With 15000 saved, playback jumps to 15
                            // seconds; with 0, whether absent or reset on completion, it plays
                            // from the start.
                            mMediaPlayer.seekTo(position);
                            mTimer = new Timer();
                            mTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Read on the UI thread, where surfaceDestroyed releases the
                                    // player; a released player is no longer mMediaPlayer.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mMediaPlayer != mp) {
                                                return;
                                            }
                                            //获取视频总长度
                                            int duration = mMediaPlayer.getDuration();
                                            //实时获取播放的位置
                                            int currentPosition = mMediaPlayer.getCurrentPosition();
                                            //动态设置进度的最大值
                                            mSeekBar1.setMax(duration);
                                            //实时更新进度
                                            mSeekBar1.setProgress(currentPosition);
                                        }
                                    });
                                }
                            };
                            // The first run is immediate, then every 500 ms on the Timer's own
                            // thread. For example, a duration of 60000 and a position of 15000 set
                            // the bar's maximum to 60000 and its progress to 15000, a quarter of
                            // the bar.
                            mTimer.schedule(mTask, 0, 500);

                        }
                    });
                } catch (IOException e) {
                    // If setDataSource fails, the player stays unprepared and no timer is started;
                    // surfaceDestroyed still releases that player.
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                System.out.println("SurfaceView被销毁了");
                // Only a playing player has its position saved and is stopped here; every player
                // is released, whether playing, finished or still preparing.
                if (mMediaPlayer != null) {
                    if (mMediaPlayer.isPlaying()) {
                        //停止播放 获取播放的当时的时间
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        SharedPreferences.Editor edit = mSp.edit();
                        edit.putInt("position", currentPosition);
                        edit.commit();

                        //停止播放
                        mMediaPlayer.stop();
                    }
                    //直接释放
                    mMediaPlayer.release();
                    // Clearing the field makes any UI runnable still queued by the timer see
                    // mMediaPlayer != mp and return.
                    mMediaPlayer = null;
                }
                // The timer is there only once the player was prepared.
                if (mTimer != null) {
                    //取消定时任务
                    mTimer.cancel();
                    // Both are cancelled and cleared so that the next surfaceCreated and
                    // onPrepared pair starts a fresh timer.
                    mTask.cancel();
                    mTimer = null;
                    mTask = null;
                }
            }
        });
    }

    /**
     * mSp is read by the completion, prepared and destroy callbacks, all of which fire after
     * onCreate has run this method.
     */
    private void initData() {
        //配置文件 记录播放的进度
        mSp = getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private void initView() {
        setContentView(R.layout.activity_test);
        mSeekBar1 = findViewById(R.id.seekBar1);
        mPb = findViewById(R.id.pb);
        mSv = findViewById(R.id.sv);
    }

    //触摸屏幕SeekBar显示出来
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touch-down shows the bar; moves and lifts pass straight to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            System.out.println("----------------------------");
            //显示出来seekbar
            mSeekBar1.setVisibility(View.VISIBLE);
            //多久之后，seekbar消失

            new Thread() {
                // Each touch-down starts its own hide thread. Touches at 0 s and 2 s therefore
                // hide the bar at 3 s, one second after the second touch.
                public void run() {
                    SystemClock.sleep(3000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Views may only be changed on the UI thread, so the hide is posted
                            // there after the worker thread sleeps.
                            mSeekBar1.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }.start();


        }
        // The return value comes from the superclass; this override only adds the show-and-hide
        // side effect.
        return super.onTouchEvent(event);
    }
}
