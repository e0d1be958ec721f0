/*
 * Exercises the video-analysis screen against the local test server. open() serves a generated mp4
 * at link, logs in, runs the launcher so the ad list with the chosen reward flag is stored, and
 * clears the launcher's started intent. It then optionally grants storage and builds
 * WaterCoreActivity with an optional shared text. played() waits until the player's url names a
 * local file as long as the served mp4. Tests cover permission-gated analysis and saving,
 * clipboard prompts, running out of free uses, the reward-ad path and the help dialogs.
 */
package com.evvalia.water;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvalia.water.activity.VipDatePayActivity;
import com.evvalia.water.activity.WaterCoreActivity;
import com.evvalia.water.activity.WebViewActivity;
import com.evvalia.water.baiduad.activity.RSplashActivity;
import com.evvalia.water.bean.AnalyseVideoReqBean;
import com.evvalia.water.bean.ListPageReqBean;
import com.evvalia.water.dialog.MyChooseVipAlertDialog;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.SpUtil;
import com.evvalia.water.widget.MyJCVideoPlayerStandard;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WaterCoreTest extends AppTestSupport {

    /**
     * Both storage permissions are always granted, or reported denied, together.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private File mp4;
    /**
     * The same address is analysed, downloaded and then compared by file length in played().
     */
    private final String link = "http://127.0.0.1:" + PORT + "/media/x.mp4";
    private WaterCoreActivity a;
    private MyJCVideoPlayerStandard player;

    /** Serves x.mp4, logs in, lets the launcher store the ad ids (reward flag as given), opens the screen. */
    private ActivityController<WaterCoreActivity> open(String rewardFlag, boolean granted, String urlCopy) throws Exception {
        mp4 = makeMp4(new File(www, "media/x.mp4"));
        login("13800000007");
        server.settings().getJSONObject("adList").put("huaweiRewardUseFlag", rewardFlag);
        started(RSplashActivity.class);
        // The screen is built only after the ad list, carrying the requested reward flag, has been
        // stored.
        waitFor(() -> SpUtil.getHuaweiAdListRespBean(app()) != null);
        // Drops the launcher's start of MainActivity so next() sees only intents started by this
        // screen.
        shadowOf(app()).clearNextStartedActivities();
        if (granted) {
            shadowOf(app()).grantPermissions(STORAGE);
        }
        ActivityController<WaterCoreActivity> c = Robolectric.buildActivity(WaterCoreActivity.class,
                new Intent(app(), WaterCoreActivity.class).putExtra("urlCopy", urlCopy)).setup();
        a = c.get();
        player = a.findViewById(R.id.videoplayer);
        return c;
    }

    /** A tap; xUtils drops taps less than 300 ms (real time) apart, so the user pauses first. */
    private void tap(int id) throws Exception {
        Thread.sleep(310);
        a.findViewById(id).performClick();
    }

    /**
     * settle(5) lets the click's work finish before the caller asserts.
     */
    private void click(int id) throws Exception {
        tap(id);
        settle(5);
    }

    private void submit(String text) throws Exception {
        ((EditText) a.findViewById(R.id.url_editText)).setText(text);
        click(R.id.submit_button);
    }

    /** The player holds the downloaded copy of the link once it is complete. */
    private boolean played() throws Exception {
        // Comparing lengths rejects a partly written file, and a null url counts as not played
        // yet.
        return waitFor(() -> player.url != null && new File(player.url).length() == mp4.length());
    }

    /**
     * Each post spends one analysis for the logged-in user directly on the server, without going
     * through the screen.
     */
    private void useFreeUses(int n) throws Exception {
        AnalyseVideoReqBean req = new AnalyseVideoReqBean();
        req.setUrlContent(link);
        for (int i = 0; i < n; i++) {
            post(ApiConstantParam.Core_Analyse_V2, req);
        }
    }

    private static String next() throws Exception {
        return nextStarted().getComponent().getClassName();
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog or the latest one is closed, so waitFor can keep
        // checking.
        return d != null && d.isShowing() ? ((TextView) d.findViewById(id)).getText().toString() : null;
    }

    private static void dialogClick(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void sharedLinkIsAnalysedOnceStorageIsGrantedThenPlayedAndSaved() throws Exception {
        open("1", false, "看看这个视频 " + link + " 复制此链接");
        settle(20);
        // Without storage permission the shared link is held back, so after settling the player
        // still has no url.
        assertTrue(player.url == null || player.url.isEmpty());

        shadowOf(app()).grantPermissions(STORAGE);
        // Both results 0 mean granted; the same request code is used in the denied test.
        a.onRequestPermissionsResult(7, STORAGE, new int[]{0, 0});
        assertTrue(played());
        // The download lands under the app's Movies folder, keeping the served file name.
        assertTrue(player.url.endsWith("/com.evvalia.water/Movies/x.mp4"));
        assertTrue(waitFor(() -> player.thumbImageView.getDrawable() != null));

        click(R.id.btn_saveVideo);
        assertEquals("保存相册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(player.url));
        // The saved path must also appear in the server's record list, which is checked through
        // waitFor.
        assertTrue(waitFor(() -> post(ApiConstantParam.Record_VideoList, new ListPageReqBean()).contains(player.url)));
    }

    @Test
    public void linkFromBoxOrClipboardPromptAndServerMessageForNoLink() throws Exception {
        ActivityController<WaterCoreActivity> c = open("1", true, null);
        click(R.id.submit_button);
        assertEquals("请输入视频复制链接", ShadowToast.getTextOfLatestToast());
        // Text with no link still reaches the server, whose message then shows in the alert
        // dialog.
        submit("没有链接的文字");
        assertTrue(waitFor(() -> "没有找到视频链接，请粘贴视频的分享链接".equals(dialogText(R.id.dialog_alert_msg))));

        ((ClipboardManager) a.getSystemService(a.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "复制 " + link));
        // Pausing and resuming makes the screen look at the clipboard again; the 500 ms idle lets
        // its delayed prompt appear.
        c.pause().resume();
        shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("提取粘贴的链接", dialogText(R.id.dialog_alert_title));
        dialogClick(R.id.dialog_alert_positive);
        assertTrue(played());
        // Accepting the prompt puts the whole clipboard text, not only the link, into the box.
        assertEquals("复制 " + link, ((EditText) a.findViewById(R.id.url_editText)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void noUsesLeftOffersVipOrRewardAdAndServerRefusalOpensVipPage() throws Exception {
        open("1", true, null);
        useFreeUses(2);
        // two taps with one use left: both checks pass, the second analysis gets stateCode "2"
        ((EditText) a.findViewById(R.id.url_editText)).setText(link);
        tap(R.id.submit_button);
        tap(R.id.submit_button);
        // One second of real time lets both server checks come back before the main looper handles
        // either reply.
        Thread.sleep(1000); // both checks answered before either reply is handled
        // The refused second analysis opens the VIP page, while the first analysis still plays.
        assertEquals(VipDatePayActivity.class.getName(), next());
        assertTrue(played());

        // With no uses left, a submit now brings up the VIP-or-ad choice dialog.
        click(R.id.submit_button);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyChooseVipAlertDialog));
        dialogClick(R.id.dialog_choose_vip);
        assertEquals(VipDatePayActivity.class.getName(), next());

        // Deleting the download makes played() wait for a fresh copy from the ad-paid analysis.
        new File(player.url).delete();
        click(R.id.submit_button);
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing()));
        dialogClick(R.id.dialog_choose_ad);
        assertTrue(played());
        // The server's private rewards list is read by reflection to check the reward record that
        // the ad path created.
        Field rewards = server.getClass().getDeclaredField("rewards");
        rewards.setAccessible(true);
        JSONObject reward = ((List<JSONObject>) rewards.get(server)).get(0);
        assertEquals("WATER", reward.getString("adType"));

        // Closing the ad with 0.5f gives the unfinished-task toast and opens the VIP page.
        a.onAdClose(0.5f);
        assertEquals("广告任务未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(VipDatePayActivity.class.getName(), next());
    }

    @Test
    public void rewardFlagOffSendsUserWithNoUsesLeftToVipPage() throws Exception {
        // With the reward flag "0" and three free uses spent, a submit goes straight to the VIP
        // page with no choice dialog.
        open("0", true, null);
        useFreeUses(3);
        submit(link);
        assertEquals(VipDatePayActivity.class.getName(), next());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void permissionDeniedThenHelpDialogQuestionHelpAndInstructions() throws Exception {
        open("1", false, null);
        // Results of -1 are denials, and they bring up the permission-settings dialog.
        a.onRequestPermissionsResult(7, STORAGE, new int[]{-1, -1});
        assertEquals("权限设置提示", dialogText(R.id.dialog_alert_title));

        // With nothing analysed yet, saving only gives a toast asking the user to analyse first.
        click(R.id.btn_saveVideo);
        assertEquals("请先提交解析，然后保存至相册", ShadowToast.getTextOfLatestToast());
        click(R.id.lin_action);
        Dialog help = ShadowDialog.getLatestDialog();
        // The help banner holds three pages, and its positive button closes the dialog.
        assertEquals(3, ((Banner) help.findViewById(R.id.dialog_banner)).getRealCount());
        dialogClick(R.id.dialog_banner_positive);
        assertFalse(help.isShowing());
        click(R.id.questionHelp_constraint);
        // The question-help message names the Movies folder where downloads are kept.
        assertTrue(dialogText(R.id.dialog_alert_msg).contains("/com.evvalia.water/Movies/"));
        click(R.id.instructions_constraint);
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(ApiConstantParam.Html_InstructionsHtml, web.getStringExtra("bundleData"));
    }
}
