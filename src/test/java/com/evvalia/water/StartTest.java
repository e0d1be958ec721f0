/*
 * Starts the launcher activity against the test server's settings, with two ad-list entries
 * overridden, and checks three results: it stores the whole ad list, it finishes itself, and it
 * starts MainActivity. MainActivity is then built from that very intent and must reach the resumed
 * state.
 */
package com.evvalia.water;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.baiduad.activity.RSplashActivity;
import com.evvalia.water.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The launcher fetches and stores the ad ids and opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherStoresAdIdsAndOpensMain() throws Exception {
        // The context returned by app() must be the same instance that BaseApplication hands out
        // statically.
        assertSame(app(), BaseApplication.getAppContext());
        // adList is edited before the launcher starts, so the bean it stores, turned back into
        // JSON, must equal this edited object field for field.
        JSONObject adList = server.settings().getJSONObject("adList");
        adList.put("huaweiSplashAdid", "splash-7");
        adList.put("huaweiRewardUseFlag", "0");

        RSplashActivity splash = Robolectric.buildActivity(RSplashActivity.class).setup().get();
        Intent next = nextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(adList, JSON.toJSON(SpUtil.getHuaweiAdListRespBean(app())));

        // Building MainActivity from the captured intent runs it with exactly the extras the
        // launcher set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        settle(5);
        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
    }
}
