/*
 * Tests the settings screen: version text and update check, cache size and clearing, web-page
 * rows, feedback and logout, plus the storage-permission dialogs that gate the cache size. Each
 * tap sleeps past the click throttle and then settles the looper; open waits for the version
 * query. Tests write sized files into the cache folders and grant permissions before open when the
 * cache size must be computed at once.
 */
package com.evvalia.water;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.evvalia.water.activity.FeedbackInfoActivity;
import com.evvalia.water.activity.LoginPhoneActivity;
import com.evvalia.water.activity.SettingMainActivity;
import com.evvalia.water.activity.WebViewActivity;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.AppPathUtil;
import com.evvalia.water.utils.DataCleanManager;
import com.evvalia.water.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, feedback, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Both storage permissions, in the order the screen requests them; rationale toggles only the
     * first.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String inDialog(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** A user's tap: xUtils drops a click within 300 ms (wall clock) of the last one. */
    private static void tap(Activity a, int id) throws Exception {
        Thread.sleep(310);
        a.findViewById(id).performClick();
        // Lets the work posted by the click run, so callers can check views and dialogs right
        // away.
        settle(2);
    }

    /** Clicks a button of the latest dialog. */
    private static void press(int id) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle(2);
    }

    private static File file(File dir, int size) throws Exception {
        dir.mkdirs();
        // Writes size zero bytes as file "f<size>", creating the folder first.
        return Files.write(new File(dir, "f" + size).toPath(), new byte[size]).toFile();
    }

    private static void rationale(boolean show) {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], show);
    }

    /** The settings screen once its version query has come back. */
    private SettingMainActivity open() throws Exception {
        SettingMainActivity s = started(SettingMainActivity.class);
        // Gives the version query time to return before tests read the version text and badge.
        settle(25);
        return s;
    }

    @Test
    public void settingsScreen() throws Exception {
        login("13800000002");
        DataCleanManager.clearAllCache(); // what earlier tests left in the same folders
        // 1024 + 2048 + 1024 bytes make 4096, shown as "4KB"; after clearing, all three are gone
        // and "0B" is shown.
        File cache = file(x.app().getCacheDir(), 1024);
        File movie = file(new File(Environment.getExternalStorageDirectory(), "com.evvalia.water/Movies"), 2048);
        File md5 = file(new File(AppPathUtil.getPublicPackageMD5Path()), 1024);
        // Granted before open, so the cache size is computed without a permission request.
        shadowOf(app()).grantPermissions(STORAGE);
        SettingMainActivity s = open();
        assertEquals("当前版本：1.0", text(s, R.id.version_textView));
        assertEquals("4KB", text(s, R.id.cacheSize_textview));
        assertEquals(View.GONE, s.findViewById(R.id.newVersion_textView).getVisibility());

        tap(s, R.id.cacheSize_constrain);
        assertEquals("清除缓存后，您通过本软件解析和修改的视频文件将从手机上删除！请谨慎操作", inDialog(R.id.dialog_alert_msg));
        press(R.id.dialog_alert_positive);
        assertFalse(cache.exists() || movie.exists() || md5.exists());
        assertEquals("0B", text(s, R.id.cacheSize_textview));

        tap(s, R.id.version_constraint);
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        int[] rows = {R.id.userPolicy_constrain, R.id.privacyPolicy_constrain, R.id.aboutUs_constrain};
        String[] titles = {"用户协议", "隐私政策", "关于我们"};
        String[] pages = {"appUserPolicyHtml", "appPrivacyPolicyHtml", "aboutUsDesrcHtml"};
        for (int i = 0; i < 3; i++) {
            tap(s, rows[i]);
            Intent page = nextStarted();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(titles[i], page.getStringExtra("mytitle"));
            // Each row opens the web screen with its title and the host's html/<page>.do URL.
            assertEquals(ApiConstantParam.HOST + "html/" + pages[i] + ".do", page.getStringExtra("bundleData"));
        }

        tap(s, R.id.feedback_constrain);
        // Builds the feedback screen from the intent the settings screen started.
        FeedbackInfoActivity feedback = Robolectric.buildActivity(FeedbackInfoActivity.class, nextStarted()).setup().get();
        // An empty submit only toasts and keeps the screen open; the filled submit finishes it
        // after the server replies.
        tap(feedback, R.id.submit_bnt);
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((TextView) feedback.findViewById(R.id.feedback_editText)).setText("希望支持更多平台");
        tap(feedback, R.id.submit_bnt);
        assertTrue(waitFor(feedback::isFinishing));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());

        tap(s, R.id.logout_textView);
        assertEquals("退出后，您本地登录信息将会被清除！", inDialog(R.id.dialog_alert_msg));
        // Confirming logout clears the stored login, opens the phone-login screen and finishes
        // settings.
        press(R.id.dialog_alert_positive);
        assertFalse(SpUtil.isLogin(app()));
        assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void newerVersionShowsBadgeAndUpdateDialog() throws Exception {
        // Version code 2 is above the installed one, so the badge shows and the dialog offers 1.1.
        server.settings().getJSONObject("latestVersion").fluentPut("versionCode", 2).put("versionName", "1.1");
        SettingMainActivity s = open();
        assertEquals(View.VISIBLE, s.findViewById(R.id.newVersion_textView).getVisibility());
        tap(s, R.id.version_constraint);
        assertEquals("有新版本1.1可以更新", inDialog(R.id.dialog_alert_msg));
        press(R.id.dialog_alert_positive);
        Intent update = nextStarted();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        // Confirming opens the stub server's APK URL with ACTION_VIEW.
        assertEquals("http://127.0.0.1:" + PORT + "/media/water.apk", update.getDataString());
    }

    @Test
    public void rationaleThenGrantShowsCacheSize() throws Exception {
        DataCleanManager.clearAllCache();
        // 1536 bytes is shown as "1.5KB".
        file(x.app().getCacheDir(), 1536);
        rationale(true);
        SettingMainActivity s = open();
        assertEquals("我们需要您授权存储卡读取权限，将您的视频文件缓存进行读取操作", inDialog(R.id.dialog_alert_msg));
        // With rationale on, the explanation dialog comes first and no permission request is made
        // until its positive button is pressed.
        assertNull(shadowOf(s).getLastRequestedPermission());
        press(R.id.dialog_alert_positive);
        // The request the dialog starts uses request code 3, which the replayed results below pass
        // back.
        assertEquals(3, shadowOf(s).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(STORAGE);
        s.onRequestPermissionsResult(3, STORAGE, new int[]{0, 0});
        assertEquals("1.5KB", text(s, R.id.cacheSize_textview));
    }

    @Test
    public void deniedAndNeverAskDialogs() throws Exception {
        SettingMainActivity s = open();
        // Without a grant or a rationale, opening requests both permissions directly.
        assertArrayEquals(STORAGE, shadowOf(s).getLastRequestedPermission().requestedPermissions);
        rationale(true);
        // A denial while rationale is still shown gives the red denied message.
        s.onRequestPermissionsResult(3, STORAGE, new int[]{-1, -1});
        assertEquals("您拒绝了存储卡读取权限，将无法正常使用缓存清除功能！", inDialog(R.id.dialog_alert_msg_red));
        // A denial without rationale is treated as never-ask, giving the permission-settings
        // dialog, which opens this app's details page.
        rationale(false);
        s.onRequestPermissionsResult(3, STORAGE, new int[]{-1, -1});
        assertEquals("权限设置提示", inDialog(R.id.dialog_alert_title));
        press(R.id.dialog_alert_positive);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evvalia.water", settings.getDataString());
        // With no grant, the cache size stays on its placeholder text.
        assertEquals("正在计算...", text(s, R.id.cacheSize_textview));
    }
}
