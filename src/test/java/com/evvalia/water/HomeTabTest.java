/*
 * Checks MainActivity's home tab against the local server: the agreement dialog, the banner filled
 * from the server's ad list, the counters, the four cards, and the version checks. The @Before
 * stores an empty HuaweiAdListRespBean in SpUtil before each test builds MainActivity.
 * offVersionAndNewerOne edits the server settings before the activity starts, so its requests see
 * an off-listed version 1 and a latest version 2.
 */
package com.evvalia.water;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.activity.Md5CoreActivity;
import com.evvalia.water.activity.SplitCoreActivity;
import com.evvalia.water.activity.VipDatePayActivity;
import com.evvalia.water.activity.WaterCoreActivity;
import com.evvalia.water.bean.HuaweiAdListRespBean;
import com.evvalia.water.utils.SpKey;
import com.evvalia.water.utils.SpUtil;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest extends AppTestSupport {

    @Before
    public void adIdsStored() {
        // What the launcher leaves behind.
        SpUtil.setHuaweiAdListRespBean(app(), new HuaweiAdListRespBean());
    }

    @Test
    public void homeTab() throws Exception {
        MainActivity main = started(MainActivity.class);
        // Three settle rounds let the agreement dialog appear.
        settle(3);
        Dialog agree = ShadowDialog.getLatestDialog();
        agree.findViewById(R.id.dialog_alert_positive).performClick();
        // Accepting dismisses the dialog and stores AgreeAPP as true.
        assertFalse(agree.isShowing());
        assertTrue(SpUtil.getBool(app(), SpKey.AgreeAPP));
        assertEquals(View.GONE, main.findViewById(R.id.titlebar_back).getVisibility());

        Banner banner = main.findViewById(R.id.banner);
        assertTrue(waitFor(() -> banner.getAdapter() != null && banner.isShown()));
        assertEquals(2, banner.getRealCount());
        // The banner turns to the second slide after 5 s; its picture loads; a tap opens its URL.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5100));
        // ViewPager2's first child is its RecyclerView; adapter position 2 is the slide on show
        // after the 5 s turn.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        ImageView slide = (ImageView) pages.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(waitFor(() -> slide.getDrawable() != null));
        slide.performClick();
        assertEquals("http://127.0.0.1:" + PORT + "/video/api/html/instructionsHtml.do",
                nextStarted().getDataString());

        // The counters have run to the server's numbers meanwhile.
        assertEquals("1288", ((TextView) main.findViewById(R.id.todaynum_textView)).getText().toString());
        assertEquals("568000", ((TextView) main.findViewById(R.id.totalnum_textView)).getText().toString());

        // Parallel arrays: card i must open screens[i], and nextStarted takes each started intent
        // in turn.
        int[] cards = {R.id.water_card, R.id.md5_card, R.id.split_card, R.id.vip_card};
        Class<?>[] screens = {WaterCoreActivity.class, Md5CoreActivity.class, SplitCoreActivity.class, VipDatePayActivity.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        // Same version on the server: no update dialog; offstatus "0": the VIP card stays.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        // VIP card is still visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_card).getVisibility());
    }

    @Test
    public void offVersionAndNewerOne() throws Exception {
        // Agreement is stored in advance, so the only dialog left to show is the update prompt.
        SpUtil.setBool(app(), SpKey.AgreeAPP, true);
        JSONObject off = new JSONObject();
        off.put("pname", "com.evvalia.water");
        off.put("cname", "water_default");
        off.put("versionCode", 1);
        // The off entry matches this app's package, channel "water_default" and version code 1.
        server.settings().getJSONArray("off").add(off);
        // Latest version 2 is above the version code just off-listed.
        server.settings().getJSONObject("latestVersion").put("versionCode", 2);

        MainActivity main = started(MainActivity.class);
        View vip = main.findViewById(R.id.vip_card);
        assertTrue(waitFor(() -> vip.getVisibility() == View.GONE));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog update = ShadowDialog.getLatestDialog();
        // Exactly one dialog shown means the update prompt came without the agreement dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        update.findViewById(R.id.dialog_alert_positive).performClick();
        // Confirming the update opens the APK URL as the intent's data.
        assertEquals("http://127.0.0.1:" + PORT + "/media/water.apk", nextStarted().getDataString());
    }

    @Test
    public void cancelledAgreementClosesTheScreen() throws Exception {
        MainActivity main = started(MainActivity.class);
        settle(2);
        // Declining the agreement finishes MainActivity and leaves AgreeAPP false.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_negative).performClick();
        assertTrue(main.isFinishing());
        assertFalse(SpUtil.getBool(app(), SpKey.AgreeAPP));
    }
}
