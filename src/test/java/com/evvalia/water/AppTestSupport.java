package com.evvalia.water;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evvalia.water.bean.LoginTelphoneReqBean;
import com.evvalia.water.bean.UserInfoBean;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test base: a fresh server stand-in for each test on the port the build names (water.port),
 * serving a copy of stubs/server/www under target/, and the ways to let the app's background
 * work come back to the main looper.
 */
public abstract class AppTestSupport {

    protected static final int PORT = Integer.getInteger("water.port", 18765);

    protected StubServer server;

    protected File www;

    /**
     * xUtils keeps the first Application it is given (a device has one a process); point it at this test's, so
     * that its lock files are this test's and not ones that an earlier test's unfinished loads still hold.
     */
    @Before
    public void useThisApp() throws Exception {
        java.lang.reflect.Field app = org.xutils.x.Ext.class.getDeclaredField("app");
        app.setAccessible(true);
        app.set(null, app());
    }

    @Before
    public void startServer() throws Exception {
        www = new File("target/www-" + PORT);
        File media = new File(www, "media");
        media.mkdirs();
        for (File f : new File("stubs/server/www").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(www, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        for (File f : new File("stubs/server/www/media").listFiles()) {
            Files.copy(f.toPath(), new File(media, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        server = StubServer.start(PORT, new File("stubs/server/settings.json"), www);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and gives background threads a moment. */
    protected static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Settles until the condition holds (at most about 30 s); returns whether it did. */
    protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent nextStarted() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs a phone number in as the app does (code sent, code from the stand-in's outbox) and stores the user. */
    protected UserInfoBean login(String phone) throws Exception {
        LoginTelphoneReqBean send = new LoginTelphoneReqBean();
        send.setTelphone(phone);
        post(ApiConstantParam.Message_SendTelCode, send);
        LoginTelphoneReqBean login = new LoginTelphoneReqBean();
        login.setTelphone(phone);
        login.setCode(server.lastCode(phone));
        UserInfoBean user = FastJsonUtil.toBean(post(ApiConstantParam.User_LoginTelphone, login), UserInfoBean.class);
        SpUtil.setUserInfoBean(app(), user);
        return user;
    }

    /** Posts a request through HttpUtil and returns the reply's dataContent. */
    protected static String post(String url, Object param) throws Exception {
        final String[] data = new String[1];
        final boolean[] done = new boolean[1];
        HttpUtil httpUtil = new HttpUtil(app(), url, param, SpUtil.isLogin(app()));
        httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String result) {
                data[0] = dataContent;
                done[0] = true;
            }
        });
        waitFor(() -> done[0]);
        return data[0];
    }

    /** A one-second MP4 with a video and a sound track, made with ffmpeg. */
    protected static File makeMp4(File file, String... extra) throws Exception {
        file.getParentFile().mkdirs();
        java.util.List<String> cmd = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=64x64:rate=10", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", "1", "-c:v", "mpeg4", "-c:a", "aac"));
        cmd.addAll(java.util.Arrays.asList(extra));
        cmd.add(file.getAbsolutePath());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed");
        }
        return file;
    }

    protected static <T extends Activity> T started(Class<T> cls) throws Exception {
        return org.robolectric.Robolectric.buildActivity(cls).setup().get();
    }
}
