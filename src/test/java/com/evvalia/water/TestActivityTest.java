package com.evvalia.water;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import com.evvalia.water.activity.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TestActivity plays its video on the SurfaceView, the seek bar follows, "config" keeps the position. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest extends AppTestSupport {

    @Test
    public void playsFollowsAndKeepsPosition() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://v3-dy-y.ixigua.com/8fe9b09731a88d761df32ba3a3fc112e/5e50c50a/video/tos/cn/tos-cn-ve-15/05968d076aff48cf862207c5759b252a/?a=1128&br=4200&bt=1400&cr=0&cs=0&dr=0&ds=3&er=&l=202002221306580100110621021DBE6572&lr=aweme&qs=0&rc=MzlzdXY6OTd1czMzZGkzM0ApOTs1Njw3ODs4NzhkZDk4OmdlcWhoXjZkZzRfLS0xLS9zc2ExLTItLWEvMGEtMDMzYjA6Yw%3D%3D&vl=&vr="),
                new MediaInfo(10000, 200));
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        TestActivity activity = started(TestActivity.class);
        SeekBar bar = activity.findViewById(R.id.seekBar1);
        FakeSurfaceHolder holder = shadowOf((SurfaceView) activity.findViewById(R.id.sv)).getFakeSurfaceHolder();
        SharedPreferences config = app().getSharedPreferences("config", 0);

        // The surface comes: the player prepares, starts, the bar takes its duration and position.
        holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pb).getVisibility());
        MediaPlayer first = players.get(0);
        assertTrue(waitFor(() -> bar.getMax() == 10000 && bar.getProgress() == first.getCurrentPosition()));
        assertTrue(bar.getProgress() > 1500);

        // A drag moves the player; leaving the screen keeps the position and releases the player.
        bar.setProgress(6000);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(getMainLooper()).idle();
        holder.getCallbacks().forEach(c -> c.surfaceDestroyed(holder));
        assertEquals(6000, config.getInt("position", -1));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // Back again: a new player resumes there and the end of the video clears the position.
        holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(waitFor(() -> bar.getProgress() == 6000));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4100));
        assertEquals(0, config.getInt("position", -1));
        // Leaving a finished video, or one still preparing, releases its player too.
        holder.getCallbacks().forEach(c -> c.surfaceDestroyed(holder));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        holder.getCallbacks().forEach(c -> c.surfaceCreated(holder));
        holder.getCallbacks().forEach(c -> c.surfaceDestroyed(holder));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
        assertEquals(0, config.getInt("position", -1));

        // A touch shows the bar, which hides again 3 s later.
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(waitFor(() -> bar.getVisibility() == View.INVISIBLE));
    }
}
