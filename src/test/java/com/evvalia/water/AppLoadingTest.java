/*
 * Drives the launcher flow under Robolectric against the local test server. AppLoadingActivity
 * starts AdService, whose reply is stored through SpUtil and announced by a "get_ads_success"
 * broadcast. The flow then branches on the stored app version. A new install goes through
 * GuideActivity to MainActivity. A version already seen goes to AdsActivity when the ad flag is
 * "1", or counts down to MainActivity when it is "0". Each test calls loading() before asserting
 * on that flow. The tests share SpUtil preferences and the shadow application's started-activity
 * queue, which each getNextStartedActivity call empties by one intent.
 */
package com.evvalia.water;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvalia.water.activity.AdsActivity;
import com.evvalia.water.activity.AppLoadingActivity;
import com.evvalia.water.activity.GuideActivity;
import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.activity.WebViewActivity;
import com.evvalia.water.bean.AppAdContentJsonBean;
import com.evvalia.water.service.AdService;
import com.evvalia.water.utils.MethodUtil;
import com.evvalia.water.utils.SpKey;
import com.evvalia.water.utils.SpUtil;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.cache.DiskCacheFile;
import org.xutils.cache.LruDiskCache;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The second entry, AdService, the guide and the ad page. */
@RunWith(RobolectricTestRunner.class)
public class AppLoadingTest extends AppTestSupport {

    /** Opens AppLoadingActivity, runs the AdService it starts until its broadcast and the cached ad picture, then lets the 200 ms pass. */
    private ActivityController<AppLoadingActivity> loading() throws Exception {
        // an earlier test's loads that never got their last callback keep their cache files locked until collected
        System.gc();
        // Finalizers queued by the gc above run here, so collected loads release their cache locks
        // before setup starts new loads.
        System.runFinalization();
        // setup() drives create, start and resume; the AdService start it triggers is only
        // recorded by Robolectric, so the service is run by hand below.
        ActivityController<AppLoadingActivity> a = Robolectric.buildActivity(AppLoadingActivity.class).setup();
        Intent svc = shadowOf(app()).getNextStartedService();
        assertEquals(AdService.class.getName(), svc.getComponent().getClassName());
        // The recorded intent is reused so the service sees the same extras; startCommand(0, 1)
        // delivers the command that performs the ad request.
        Robolectric.buildService(AdService.class, svc).create().startCommand(0, 1);
        // Broadcasts are recorded for the whole test, so this also holds if the broadcast came
        // before the first poll; waitFor gives up after about 30 s.
        assertTrue(waitFor(() -> shadowOf(app()).getBroadcastIntents().stream()
                .anyMatch(i -> "get_ads_success".equals(i.getAction()))));
        // the ad picture in xUtils' image cache (it keys a plain GET by url + "?"); an open cache file blocks later loads
        String key = SpUtil.getAdsInfo(app()).indexAdPicUrl + "?";
        // A one-slot array lets the lambda hand its lookup out, since captured locals must be
        // effectively final.
        DiskCacheFile[] cached = new DiskCacheFile[1];
        // The cache file appears only once the picture download has finished, so this poll also
        // waits for the download.
        assertTrue(waitFor(() -> (cached[0] = LruDiskCache.getDiskCache("xUtils_img").getDiskCacheFile(key)) != null));
        cached[0].close();
        // Two 100 ms steps on the looper's fake clock.
        idle(200);
        return a;
    }

    /** Advances the clock in 100 ms steps, so that each reposted tick runs. */
    private static void idle(long ms) {
        // The loop rounds up to whole steps: idle(250) runs at t = 0, 100 and 200, so 300 ms pass;
        // idle(0) advances nothing.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Returns null when nothing was started; each call takes one intent from the queue, so two
     * calls in a row check that exactly one activity opened.
     */
    private static String startedName() throws Exception {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void seen() {
        // Storing the build's own version code makes the loading screen treat the install as
        // already seen, which skips the guide.
        SpUtil.setInt(app(), SpKey.App_Version, MethodUtil.getVersionCode(app()));
    }

    /** A new install: nothing stored, the launcher never run. */
    @Test
    public void newInstallStoresAdsAndGuidesToMain() throws Exception {
        loading();
        AppAdContentJsonBean ads = SpUtil.getAdsInfo(app());
        // The ad picture URL comes from the server settings and points back at the local port.
        assertEquals("http://127.0.0.1:" + PORT + "/media/ad.png", ads.indexAdPicUrl);
        assertEquals("1", ads.indexAdDisplay);
        Intent next = nextStarted();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewPager);
        int[] pics = {R.mipmap.guide1, R.mipmap.guide2, R.mipmap.guide3};
        // Each page is jumped to without smooth scrolling, then one settle round lets its fragment
        // resume so current() can find it.
        for (int i = 0; i < 3; i++) {
            pager.setCurrentItem(i, false);
            settle(1);
            View page = current(guide);
            assertEquals(pics[i], shadowOf(page.getBackground()).getCreatedFromResId());
            // Clicks on the first two guide pages start nothing; only the third page's click moves
            // on.
            if (i < 2) {
                page.performClick();
                assertNull(shadowOf(app()).getNextStartedActivity());
            }
        }
        // The last page's click stores the version, opens MainActivity and finishes the guide.
        current(guide).performClick();
        assertEquals(MethodUtil.getVersionCode(app()), SpUtil.getInt(app(), SpKey.App_Version));
        Intent toMain = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // the home tab reads the ad ids that AdService stored
        assertTrue(waitFor(() -> SpUtil.getHuaweiAdListRespBean(app()) != null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Three settle rounds let the agreement dialog appear before its positive button is
        // pressed.
        settle(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_positive).performClick();
        Banner banner = main.findViewById(R.id.banner);
        assertTrue(waitFor(() -> banner.getAdapter() != null && banner.isShown()));
        assertEquals(2, banner.getRealCount());
        TextView today = main.findViewById(R.id.todaynum_textView);
        TextView total = main.findViewById(R.id.totalnum_textView);
        // The counters animate on the main looper, so each poll advances the fake clock by 100 ms
        // as well as waiting 20 ms of real time.
        assertTrue(waitFor(() -> {
            idle(100);
            return today.getText().toString().equals("1288") && total.getText().toString().equals("568000");
        }));
    }

    private static View current(GuideActivity guide) {
        for (Fragment f : guide.getSupportFragmentManager().getFragments()) {
            if (f.isResumed()) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void seenVersionAdOnCountsDownSkipsOrOpensTheAd() throws Exception {
        seen();
        // With the version seen and the ad flag on, loading hands over to AdsActivity and finishes
        // itself.
        AppLoadingActivity loading = loading().get();
        Intent adsIntent = nextStarted();
        assertEquals(AdsActivity.class.getName(), adsIntent.getComponent().getClassName());
        assertTrue(loading.isFinishing());

        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class, adsIntent).setup().get();
        ImageView pic = ads.findViewById(R.id.iv_ads);
        // the stand-in's 36x64 picture itself, not the loading placeholder
        assertTrue(waitFor(() -> pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 36
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getHeight() == 64));
        TextView jump = ads.findViewById(R.id.tv_jump);
        assertEquals("5s 跳过", jump.getText().toString());
        // Countdown timing: after 1 s the label reads 4s, after 4 s nothing has opened, and at 5 s
        // MainActivity opens.
        idle(1000);
        assertEquals("4s 跳过", jump.getText().toString());
        idle(3000);
        assertNull(startedName());
        idle(1000);
        assertEquals(MainActivity.class.getName(), startedName());
        assertTrue(ads.isFinishing());

        // A second ad page from the same intent: the skip label opens MainActivity at once.
        ads = Robolectric.buildActivity(AdsActivity.class, adsIntent).setup().get();
        ads.findViewById(R.id.tv_jump).performClick();
        assertEquals(MainActivity.class.getName(), startedName());
        assertTrue(ads.isFinishing());

        // A third ad page: a tap on the root opens WebViewActivity with the ad URL and title as
        // extras.
        ads = Robolectric.buildActivity(AdsActivity.class, adsIntent).setup().get();
        Thread.sleep(310); // xUtils drops an @Event click within 300 ms of the last one
        ads.findViewById(R.id.rel_root).performClick();
        Intent web = shadowOf(app()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + PORT + "/video/api/html/aboutUsDesrcHtml.do", web.getStringExtra("bundleData"));
        assertEquals("推荐", web.getStringExtra("mytitle"));
        // Ten fake seconds with the web page open: the countdown does not open MainActivity while
        // the ad page waits.
        idle(10000);
        assertNull(startedName());
        assertFalse(ads.isFinishing());
        // Returning from the web page, even with RESULT_CANCELED, opens MainActivity and finishes
        // the ad page.
        shadowOf(ads).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), startedName());
        assertTrue(ads.isFinishing());

        // Back during the countdown: nothing opens after the ad page is gone.
        Robolectric.buildActivity(AdsActivity.class, adsIntent).setup().pause().stop().destroy();
        // Six seconds is past the 5 s countdown, so a null here shows the destroyed page's ticks
        // open nothing.
        idle(6000);
        assertNull(startedName());
    }

    @Test
    public void seenVersionAdOffCountsDownToMain() throws Exception {
        // The settings are changed before loading() runs, so AdService reads and stores "0".
        server.settings().getJSONObject("adContent").put("indexAdDisplay", "0");
        seen();
        AppLoadingActivity a = loading().get();
        assertEquals("0", SpUtil.getAdsInfo(app()).indexAdDisplay);
        // Including the 200 ms that loading() idled, MainActivity is absent at 1.2 s and started
        // by 2.2 s.
        idle(1000);
        assertNull(startedName());
        idle(1000);
        assertEquals(MainActivity.class.getName(), startedName());
        assertTrue(a.isFinishing());

        // A tap during the countdown jumps sooner, and the main screen opens once.
        a = Robolectric.buildActivity(AppLoadingActivity.class).setup().get();
        idle(200);
        Thread.sleep(310); // xUtils drops an @Event click within 300 ms of the last one
        a.findViewById(R.id.rel_root).performClick();
        idle(3000);
        assertEquals(MainActivity.class.getName(), startedName());
        // The second null shows that the tap and the countdown together opened MainActivity only
        // once.
        assertNull(startedName());

        // Back during the countdown: nothing opens after the screen is gone.
        ActivityController<AppLoadingActivity> left = Robolectric.buildActivity(AppLoadingActivity.class).setup();
        // At 1.2 s the countdown has not yet fired, as shown earlier in this test.
        idle(1200);
        left.pause().stop().destroy();
        idle(3000);
        assertNull(startedName());
    }
}
