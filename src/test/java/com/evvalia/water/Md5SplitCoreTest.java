/*
 * Drives the MD5-change and video-extraction screens under Robolectric against the stub server,
 * using a real MP4 from makeMp4 and real ffprobe runs to inspect input and output. open logs a
 * user in, uses up free uses by posting save records, runs the splash screen until ad ids are
 * stored and then starts the screen. pick feeds a path through the static Gallery.path into the
 * gallery pick result, and loading and process tap next and step the main looper until the loading
 * dialog and then the result screen appear. Calls must keep that order: set Gallery.path before
 * tapping add, and wait past the click throttle before every tap.
 */
package com.evvalia.water;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvalia.water.activity.Md5CoreActivity;
import com.evvalia.water.activity.Md5ResultDisplayActivity;
import com.evvalia.water.activity.SplitCoreActivity;
import com.evvalia.water.activity.SplitResultDisplayActivity;
import com.evvalia.water.activity.VipDatePayActivity;
import com.evvalia.water.activity.WebViewActivity;
import com.evvalia.water.baiduad.activity.RSplashActivity;
import com.evvalia.water.dialog.AALoadingDialog;
import com.evvalia.water.dialog.MyBannerAlertDialog;
import com.evvalia.water.dialog.MyChooseVipAlertDialog;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.SpUtil;
import com.evvalia.water.widget.MyJCVideoPlayerStandard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Scanner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MD5 change and video extraction of a picked video, with their result screens. */
@RunWith(RobolectricTestRunner.class)
public class Md5SplitCoreTest extends AppTestSupport {

    /**
     * Only index 0 is checked for a grant in pick, and the replayed result {0, 0} must match this
     * array's length of two.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Set by open and tagged with title "secret", so probe can show that the MD5 output drops the
     * tag while the input keeps it.
     */
    private File mp4;

    /** The gallery: the picked row's DATA column names the file; with no path it has no row. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself, so pick can only reach
         * it through a static field; pick sets it before each add tap.
         */
        static String path;

        public boolean onCreate() { return true; }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // pick asserts that the video player's url equals this path, so the screen takes the
            // picked file from this single DATA column.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            if (path != null) {
                c.addRow(new Object[]{path});
            }
            return c;
        }

        /**
         * These return null or 0 only to fill ContentProvider's abstract methods; query is the
         * method the pick flow uses.
         */
        public String getType(Uri u) { return null; }

        public Uri insert(Uri u, ContentValues v) { return null; }

        public int delete(Uri u, String s, String[] a) { return 0; }

        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A user with the given uses left and the ad ids stored by the launcher; the screen opened. */
    private <T extends Activity> T open(Class<T> cls, int uses) throws Exception {
        mp4 = makeMp4(new File("target/t-" + PORT + "/in.mp4"), "-metadata", "title=secret");
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        login("13900000008");
        // Uses are spent by posting 3 - uses save records: open(cls, 3) posts none, while
        // open(cls, 1) runs for i = 1 and 2 and posts two, leaving one use.
        for (int i = uses; i < 3; i++) {
            post(ApiConstantParam.MD5Record_SaveV2, null);
        }
        started(RSplashActivity.class);
        // The splash screen fetches and stores the ad list; waiting for it means the reward-ad
        // branch in branches finds ad ids.
        waitFor(() -> SpUtil.getHuaweiAdListRespBean(app()) != null);
        // Drops whatever the splash queued, so the first nextStarted after open sees only starts
        // made by the opened screen.
        shadowOf(app()).clearNextStartedActivities();
        return started(cls);
    }

    /** xUtils drops taps less than 300 ms apart. */
    private static void tap(Activity a, int id) throws Exception {
        Thread.sleep(310);
        a.findViewById(id).performClick();
    }

    /** Taps "add", grants storage if the app asks for it and answers the gallery with the file. */
    private static void pick(Activity a, String path) throws Exception {
        Gallery.path = path;
        tap(a, R.id.img_addVideo);
        // 0 is PackageManager.PERMISSION_GRANTED; when it is missing, the test grants both
        // permissions and replays the result with the activity's own request code, as the system
        // dialog would.
        if (a.checkSelfPermission(STORAGE[0]) != 0) {
            shadowOf(app()).grantPermissions(STORAGE);
            a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, STORAGE, new int[]{0, 0});
        }
        // The add tap, or the replayed permission result, must have started an ACTION_PICK for a
        // result; receiveResult then hands back a URI that Gallery.query answers.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
        // Clears the pick intent so that later nextStarted calls see only the processing or result
        // starts.
        shadowOf(app()).clearNextStartedActivities();
        // With a null path the cursor has no row and the player gets no url, so the url check is
        // skipped.
        if (path != null) {
            assertEquals(path, ((MyJCVideoPlayerStandard) a.findViewById(R.id.videoplayer)).url);
        }
    }

    /** Text of a view in the dialog on show, or null. */
    private static String text(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null rather than a stale dialog's text once the latest dialog is dismissed, so
        // waitFor polls on it cannot pass too early.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    private static Class<?> next() throws Exception {
        return Class.forName(nextStarted().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private List<JSONObject> records(String name) throws Exception {
        // Reads a private list of StubServer by reflection; the names used here are "md5Records"
        // and "rewards".
        Field f = StubServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return (List<JSONObject>) f.get(server);
    }

    private static String md5(File f) throws Exception {
        // %032x left-pads the unsigned digest to 32 hex digits, so a digest starting with byte
        // 0x0a prints as "0a…" and compares equal to a normal MD5 string.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(f.toPath()))));
    }

    private static String probe(File f) throws Exception {
        // Prints each stream's codec_type and the format tags as CSV, giving lines such as
        // "stream,video" that the tests search for; ffprobe must be on the PATH.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format_tags", "-of", "csv", f.getPath()).start();
        // The \A delimiter makes the whole process output one token; empty output would make
        // next() throw.
        return new Scanner(p.getInputStream()).useDelimiter("\\A").next();
    }

    /** Taps next and runs the main looper task by task until the loading dialog shows: ffmpeg has begun. */
    private static Dialog loading(Activity a) throws Exception {
        tap(a, R.id.next_bnt);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Runs one task at a time so the loop stops as soon as the loading dialog exists, before
        // later tasks can dismiss it. An idle looper sleeps 20 ms so background work can post, and
        // the 500-round bound is at most about 10 s of sleeping.
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof AALoadingDialog); i++) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the video and goes on: the loading dialog shows until ffmpeg is done; returns the result screen. */
    private Intent process(Activity a, String loadingMsg) throws Exception {
        pick(a, mp4.getPath());
        Dialog loading = loading(a);
        // Checked while ffmpeg is still running, since the loading dialog is showing only until
        // the result screen starts.
        assertEquals(loadingMsg, text(R.id.dialog_loading_msg));
        Intent result = nextStarted();
        // By the time the result screen has been started, the loading dialog must already be
        // dismissed.
        assertFalse(loading.isShowing());
        File out = new File(result.getStringExtra("newFilePath"));
        assertNotEquals(md5(mp4), md5(out));
        // The output path must have been handed to the media scanner so that it appears in the
        // album.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out.getPath()));
        // The result screen gets the id of the server record created for this run.
        assertEquals(records("md5Records").get(0).getIntValue("id"), result.getIntExtra("md5RecordId", 0));
        return result;
    }

    /** Saves on the result screen: album, toast and the server told the path. */
    private void save(Activity r, String path) throws Exception {
        // The result screen plays the output file itself, not the input.
        assertEquals(path, ((MyJCVideoPlayerStandard) r.findViewById(R.id.videoplayer)).url);
        tap(r, R.id.save_bnt);
        assertEquals("已保存至相册", ShadowToast.getTextOfLatestToast());
        // The path is reported to the server asynchronously, hence the wait on the stored record's
        // newLocalUrl.
        assertTrue(waitFor(() -> path.equals(records("md5Records").get(0).getString("newLocalUrl"))));
    }

    /** Taps next with no uses left and a button of the choose dialog. */
    private static void choose(Activity a, int button) throws Exception {
        tap(a, R.id.next_bnt);
        // With no uses left, next shows the choose dialog instead of processing; the click goes
        // only to a dialog that is showing.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyChooseVipAlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The learn dialog; no video; a missing file; the last use taken elsewhere while ffmpeg runs; none left: VIP page or reward ad. */
    private void branches(Class<? extends Activity> cls, Class<?> result, String adType) throws Exception {
        // Opens with one use left, so the last use can be spent during processing.
        Activity a = open(cls, 1);
        tap(a, R.id.question_textView);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MyBannerAlertDialog);
        // Tapping next before any video is picked must give the add-a-video alert.
        tap(a, R.id.next_bnt);
        assertEquals("请先添加视频", text(R.id.dialog_alert_msg));
        // A null path gives an empty cursor, which the screen reports as a missing video.
        pick(a, null);
        assertEquals("您选择视频不存在，重新进入选择", text(R.id.dialog_alert_msg));
        // Dismissing makes text() return null until a new alert shows, so the wait at the
        // missing-file step cannot pass on this dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // The pick still succeeds with a path to no file; the missing file is found only after
        // next, asynchronously.
        pick(a, mp4.getPath() + ".gone");
        tap(a, R.id.next_bnt);
        assertTrue(waitFor(() -> "您选择视频不存在，重新进入选择".equals(text(R.id.dialog_alert_msg))));

        pick(a, mp4.getPath());
        loading(a);
        // Records the count before the extra post, so the loop below can tell when the server has
        // stored it.
        int n = records("md5Records").size();
        // Spends the last use directly while ffmpeg runs; the screen must then open the VIP page
        // instead of the result screen.
        HttpUtil h = new HttpUtil(app(), ApiConstantParam.MD5Record_SaveV2, null, true);
        h.sendPost(new RequestCallBack<String>(h) {
            public void onMySuccess(String s) {
            }
        });
        // Waits up to 500 × 20 ms for the server to store the new record.
        for (int i = 0; i < 500 && records("md5Records").size() == n; i++) {
            Thread.sleep(20);
        }
        assertEquals(VipDatePayActivity.class, next());

        // With no uses left, the VIP button leads to the VIP page and the ad button leads through
        // a reward ad to the result screen.
        choose(a, R.id.dialog_choose_vip);
        assertEquals(VipDatePayActivity.class, next());
        choose(a, R.id.dialog_choose_ad);
        assertEquals(result, next());
        // The server's first reward record must carry this screen's ad type and be marked used.
        JSONObject reward = records("rewards").get(0);
        assertEquals(adType, reward.getString("adType"));
        assertTrue(reward.getBooleanValue("used"));
    }

    @Test
    public void md5ChangeRewritesThePickedVideoAndTheResultScreenShowsAndSavesIt() throws Exception {
        // Three uses means open posts no records, so md5Records holds only this run's record.
        Intent result = process(open(Md5CoreActivity.class, 3), "视频加密耗时长，请耐心等待");
        assertEquals(Md5ResultDisplayActivity.class.getName(), result.getComponent().getClassName());
        File out = new File(result.getStringExtra("newFilePath"));
        assertEquals(md5(mp4), result.getStringExtra("beforeMd5"));
        assertEquals(md5(out), result.getStringExtra("afterMd5"));
        // The size is bytes / 1024 to three decimals, so a 2048-byte file gives "2.000KB".
        assertEquals(String.format("%.3fKB", mp4.length() / 1024.0), result.getStringExtra("fileSize"));
        assertEquals("1秒", result.getStringExtra("fileTime"));
        // The input keeps the title tag while the output has lost it, so the change rewrites the
        // metadata as well as the bytes.
        assertTrue(probe(mp4).contains("secret"));
        assertFalse(probe(out).contains("secret"));
        assertEquals(md5(out), records("md5Records").get(0).getString("newMd5Str"));

        Activity r = Robolectric.buildActivity(Md5ResultDisplayActivity.class, result).setup().get();
        int[] ids = {R.id.fileSize_textView, R.id.fileTime_textView, R.id.beforeMd5_textView, R.id.afterMd5_textView};
        String[] keys = {"fileSize", "fileTime", "beforeMd5", "afterMd5"};
        for (int i = 0; i < ids.length; i++) {
            // Each label shows a prefix and a full-width colon followed by the matching extra, so
            // only the ending is compared.
            assertTrue(((TextView) r.findViewById(ids[i])).getText().toString().endsWith("：" + result.getStringExtra(keys[i])));
        }
        save(r, out.getPath());
    }

    @Test
    public void md5ChangeBranches() throws Exception {
        branches(Md5CoreActivity.class, Md5ResultDisplayActivity.class, "MD5");
    }

    @Test
    public void extractionKeepsOnlyTheVideoAndTheResultScreenSavesItAndLeadsOn() throws Exception {
        Intent result = process(open(SplitCoreActivity.class, 3), "视频提取耗时长，请耐心等待");
        assertEquals(SplitResultDisplayActivity.class.getName(), result.getComponent().getClassName());
        File out = new File(result.getStringExtra("newFilePath"));
        // The input has an audio stream, so the absence of audio in the output is a real removal.
        assertTrue(probe(mp4).contains("stream,audio"));
        assertTrue(probe(out).contains("stream,video"));
        assertFalse(probe(out).contains("stream,audio"));

        // Builds the result screen with no extras, so the test fails if setup throws without a
        // file.
        Robolectric.buildActivity(SplitResultDisplayActivity.class).setup(); // opened without a file
        Activity r = Robolectric.buildActivity(SplitResultDisplayActivity.class, result).setup().get();
        save(r, out.getPath());
        tap(r, R.id.instructions_constraint);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The instructions row opens the web page with the instructions URL passed as bundleData.
        assertEquals(ApiConstantParam.Html_InstructionsHtml, web.getStringExtra("bundleData"));
        tap(r, R.id.countmd5_constraint);
        // The count row leads on to the MD5-change screen.
        assertEquals(Md5CoreActivity.class, next());
    }

    @Test
    public void extractionBranches() throws Exception {
        // Runs the same branch walk as the MD5 screen, with the extraction ad type.
        branches(SplitCoreActivity.class, SplitResultDisplayActivity.class, "SPLITVIDEO");
    }
}
