/*
 * Checks the me tab of MainActivity against the stub server: the done and left counts, phone,
 * udid, VIP labels, visibility of the pay rows and the screens its rows open. The @Before stores
 * an empty ad list and the agreement flag so MainActivity starts with both already in place. The
 * second test stores a user the server refuses and lists this app in the server's "off" settings,
 * then expects the stored copy to be shown and the pay rows hidden.
 */
package com.evvalia.water;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.activity.PayActivity;
import com.evvalia.water.activity.SettingMainActivity;
import com.evvalia.water.activity.VipDatePayActivity;
import com.evvalia.water.activity.WaterRecordActivity;
import com.evvalia.water.bean.AnalyseVideoReqBean;
import com.evvalia.water.bean.HuaweiAdListRespBean;
import com.evvalia.water.bean.UserInfoBean;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.SpKey;
import com.evvalia.water.utils.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends AppTestSupport {

    /**
     * Set by showMe; text and shows read from it, so showMe must run before either.
     */
    private MainActivity main;

    @Before
    public void agreed() {
        SpUtil.setHuaweiAdListRespBean(app(), new HuaweiAdListRespBean());
        SpUtil.setBool(app(), SpKey.AgreeAPP, true);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Lets the replies come and the counters run until the view shows the text. */
    private boolean shows(int id, String value) throws Exception {
        return waitFor(() -> {
            // Each poll advances the main looper's clock by 100 ms, so posted replies and running
            // counters move on between checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(id).equals(value);
        });
    }

    private void analyse() throws Exception {
        AnalyseVideoReqBean req = new AnalyseVideoReqBean();
        // Each post counts as one done use: after one post the tab shows 1 done and 2 left, and
        // after a second post it shows 2 done.
        req.setUrlContent("see http://v.example/a.mp4");
        post(ApiConstantParam.Core_Analyse_V2, req);
    }

    /** A tap on a tab, a moment after the last one (xUtils drops taps within 300 ms). */
    private void tab(int id) throws Exception {
        Thread.sleep(310);
        main.findViewById(id).performClick();
        // Lets the tab's work after the click run before the caller checks the views.
        settle(1);
    }

    private void showMe() throws Exception {
        main = started(MainActivity.class);
        tab(R.id.tab_me_radio);
    }

    @Test
    public void meTab() throws Exception {
        UserInfoBean user = login("13900000001");
        analyse();
        showMe();
        assertTrue(shows(R.id.dealCount_textView, "1"));
        assertTrue(shows(R.id.leftCount_textView, "2"));
        assertEquals("13900000001", text(R.id.phone_textview));
        assertEquals(String.valueOf(user.getUdid()), text(R.id.udid_textView));
        assertEquals("未开通特权会员", text(R.id.vipEndTime_textView));
        assertEquals("普通会员", text(R.id.vipType_textView));
        assertEquals(View.VISIBLE, main.findViewById(R.id.pay_constraint).getVisibility());

        // Shown again, the tab asks the server again.
        analyse();
        // Switching away and back re-shows the tab, which must then fetch the new count of 2.
        tab(R.id.tab_main_radio);
        tab(R.id.tab_me_radio);
        assertTrue(shows(R.id.dealCount_textView, "2"));

        // Paired arrays: clicking views[i] must start screens[i], and nextStarted takes one intent
        // per click.
        int[] views = {R.id.setting_imageView, R.id.pay_imageView, R.id.line3, R.id.line4};
        Class<?>[] screens = {SettingMainActivity.class, PayActivity.class, VipDatePayActivity.class, WaterRecordActivity.class};
        for (int i = 0; i < views.length; i++) {
            main.findViewById(views[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
    }

    @Test
    public void storedCopyFirstAndPayRowsOff() throws Exception {
        // A stored user the server does not know: its requests are refused, the copy stays.
        UserInfoBean stored = new UserInfoBean();
        // An id and udid the stub server has no user for, so the tab can only show the stored
        // copy.
        stored.setId(999);
        stored.setUdid(4242);
        stored.setTelphone("13900000002");
        stored.setVipFlag("3");
        stored.setVipEndtime("2099-12-31 00:00:00");
        stored.setVipCount(5);
        // vipCount 5 plus freeCount 1 is the left count of "6" expected below.
        stored.setFreeCount(1);
        SpUtil.setUserInfoBean(app(), stored);
        JSONObject off = new JSONObject();
        // The entry matches this package, the default channel and version code 1, and putting it
        // in the server's "off" list makes the tab hide the pay rows.
        off.put("pname", "com.evvalia.water");
        off.put("cname", "water_default");
        off.put("versionCode", 1);
        server.settings().getJSONArray("off").add(off);

        showMe();
        int[] rows = {R.id.pay_constraint, R.id.line1, R.id.line2, R.id.line3};
        // line3 turning GONE shows that the settings reply has arrived; only then are all four
        // rows checked.
        assertTrue(waitFor(() -> main.findViewById(R.id.line3).getVisibility() == View.GONE));
        for (int row : rows) {
            assertEquals(View.GONE, main.findViewById(row).getVisibility());
        }
        // Gives the looper a second of time so the counters finish before the stored values are
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("13900000002", text(R.id.phone_textview));
        assertEquals("4242", text(R.id.udid_textView));
        assertEquals("6", text(R.id.leftCount_textView));
        assertEquals("2099-12-31 00:00:00", text(R.id.vipEndTime_textView));
        assertEquals("年费特权会员", text(R.id.vipType_textView));
    }
}
