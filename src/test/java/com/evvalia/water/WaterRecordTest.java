/*
 * Tests the analysis-record list. analyses(n) logs in and posts n analyses straight to the server,
 * paying for each beyond the third with a fresh reward record. open() builds WaterRecordActivity
 * and waits for ten rows. Rows are reached through row(), which scrolls and lays out before the
 * lookup. tapped() reports either the urlCopy of a started WaterCoreActivity or the text of the
 * dialog shown. drag() fakes a finger drag on the refresh layout to load the next page or start
 * again.
 */
package com.evvalia.water;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evvalia.water.activity.WaterCoreActivity;
import com.evvalia.water.activity.WaterRecordActivity;
import com.evvalia.water.bean.AnalyseVideoReqBean;
import com.evvalia.water.bean.UpdateLocalpathReqBean;
import com.evvalia.water.utils.ApiConstantParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaterRecordTest extends AppTestSupport {

    private WaterRecordActivity a;
    private RecyclerView list;

    /**
     * Each index gets its own media path, so rows can be told apart by url.
     */
    private static String link(int i) {
        return "http://127.0.0.1:" + PORT + "/media/v" + i + ".mp4";
    }

    /** The user's i-th analysis on the server (three free uses, then a reward ad each). */
    private static void analyse(int i) throws Exception {
        AnalyseVideoReqBean req = new AnalyseVideoReqBean();
        req.setUrlContent("视频" + i + " " + link(i));
        if (i > 3) {
            // The id from the adreward_add reply ties this paid analysis to a reward record.
            req.setAdRewardRecordId(JSON.parseObject(post(ApiConstantParam.adreward_add, null)).getInteger("id"));
        }
        post(ApiConstantParam.Core_Analyse_V2, req);
    }

    /** Logs in with that many analyses on the server. */
    private void analyses(int n) throws Exception {
        login("13800000012");
        for (int i = 1; i <= n; i++) {
            analyse(i);
        }
    }

    private void open() throws Exception {
        a = Robolectric.buildActivity(WaterRecordActivity.class).setup().get();
        list = a.findViewById(R.id.water_RecyclerView);
        // The first page holds ten rows.
        assertTrue(shown(10));
    }

    private boolean shown(int rows) throws Exception {
        return waitFor(() -> list.getAdapter().getItemCount() == rows);
    }

    /** A finger drag on the refresh layout (at the list's top or end), then the 2 s the screen waits. */
    private void drag(int fromY, int toY) throws Exception {
        // A downward drag (toY greater than fromY) first puts the list at its top row, and an
        // upward one at its last row.
        row(toY > fromY ? 0 : list.getAdapter().getItemCount() - 1, 0);
        View v = a.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        // Five moves spread the distance evenly: for 300 to 50 they land at 250, 200, 150, 100 and
        // 50, each 10 ms apart.
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2000));
    }

    /** Scrolls the row into view and lays it out. */
    private View row(int position, int id) {
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // Throws NullPointerException if the position still has no laid-out view holder.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String tapped(int position, int id) throws Exception {
        row(position, id).performClick();
        settle(2);
        // getNextStartedActivity removes the intent it returns, so each tap's start is seen only
        // once.
        Intent next = shadowOf(app()).getNextStartedActivity();
        if (next != null) {
            assertEquals(WaterCoreActivity.class.getName(), next.getComponent().getClassName());
            return next.getStringExtra("urlCopy");
        }
        // When no activity was started, the latest dialog must hold the message; this throws if no
        // dialog was shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_msg)).getText().toString();
    }

    private void localPath(int record, String path) throws Exception {
        UpdateLocalpathReqBean local = new UpdateLocalpathReqBean();
        local.setVideoRecordId(record);
        local.setResultLocalUrl(path);
        post(ApiConstantParam.Record_UpdateLocalpath, local);
    }

    private String url(int position) {
        return ((TextView) row(position, R.id.url_textView)).getText().toString();
    }

    @Test
    public void recordsNewestFirstResubmitCheckFileAndNextPage() throws Exception {
        analyses(12);
        String saved = File.createTempFile("saved", ".mp4").getPath();
        // Record 12 gets an existing temp file, and record 11 gets the same path with an extra x,
        // which does not exist.
        localPath(12, saved);
        localPath(11, saved + "x");
        open();
        // The list is newest first: rows 0 to 9 are analyses 12 down to 3.
        assertEquals(link(12), url(0));
        assertEquals(link(3), url(9));
        // The time shows a four-digit year, a month and a day, then a space and more text.
        assertTrue(((TextView) row(0, R.id.time_textView)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .+"));
        assertTrue(waitFor(() -> ((ImageView) row(0, R.id.video_imageView)).getDrawable() != null));

        assertEquals("视频12 " + link(12), tapped(0, R.id.submit_textView));
        assertEquals("视频11 " + link(11), tapped(1, R.id.submit_imageButton));
        // The image and play buttons check the stored local file and answer with an exists or
        // not-exists message plus the path.
        assertEquals("文件存在" + saved, tapped(0, R.id.video_imageView));
        assertEquals("文件不存在" + saved + "x", tapped(1, R.id.play_imageButton));

        // Pulling up loads the next page with the last two analyses, giving twelve rows with
        // analysis 1 last.
        drag(300, 50);
        assertTrue(shown(12));
        assertEquals(link(1), url(11));
    }

    @Test
    public void pullUpPastLastPageToastsAndPullDownStartsAgain() throws Exception {
        analyses(11);
        open();
        // With 11 analyses the second page holds one row, so the next pull up finds no more data,
        // shows a toast and leaves the count at 11.
        drag(300, 50);
        assertTrue(shown(11));
        drag(300, 50);
        assertTrue(waitFor(() -> "没有数据了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(11, list.getAdapter().getItemCount());

        // A new analysis followed by a pull down reloads from the first page, giving ten rows
        // again with analysis 12 on top.
        analyse(12);
        drag(50, 300);
        assertTrue(shown(10));
        assertEquals(link(12), url(0));
    }
}
