/*
 * Exercises HttpUtil through RequestCallBack against the local server. send wraps a GET or a POST
 * and reports, in a two-slot array, whether onFinished ran and what dataContent onMySuccess saw.
 * The tests cover dataContent for an object reply and a number reply, a reply refused under a
 * wrong secret key shown as a dialog or a toast, and the login gate that opens LoginPhoneActivity
 * instead of sending.
 */
package com.evvalia.water;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvalia.water.activity.FeedbackInfoActivity;
import com.evvalia.water.activity.LoginPhoneActivity;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The request rules every screen rests on: the envelope, refused replies, the login gate. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest extends AppTestSupport {

    /** Sends a request; the result is [finished, dataContent ("null" when null) once onMySuccess ran]. */
    private static Object[] send(HttpUtil httpUtil, boolean get, boolean wait) throws Exception {
        // out[0] stays null until onFinished runs, and out[1] stays null unless onMySuccess runs;
        // String.valueOf turns a null dataContent into "null", so a null out[1] always means
        // onMySuccess never ran.
        final Object[] out = new Object[2];
        RequestCallBack<String> callBack = new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String result) {
                out[1] = String.valueOf(dataContent);
            }

            @Override
            public void onFinished() {
                out[0] = true;
            }
        };
        if (get) {
            httpUtil.sendGet(callBack);
        } else {
            httpUtil.sendPost(callBack);
        }
        // With wait false, the method returns at once; this suits requests that may never finish.
        if (wait) {
            waitFor(() -> out[0] != null);
        }
        return out;
    }

    private static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dataContentHoldsObjectJsonAndPlainNumber() throws Exception {
        Object[] ads = send(new HttpUtil(ApiConstantParam.Public_HuaweiAdList), true, true);
        // The object reply is compared as parsed JSON, so key order does not matter.
        assertEquals(server.settings().getJSONObject("adList"), JSON.parseObject((String) ads[1]));
        Object[] today = send(new HttpUtil(ApiConstantParam.Public_AppTodayDealBaseNum), true, true);
        assertEquals(server.settings().getString("todayDealBaseNum"), today[1]);
    }

    @Test
    public void refusedReplyShowsItsMessage() throws Exception {
        Activity activity = started(FeedbackInfoActivity.class);
        // API_SECRET_KEY is static and read by later requests, so the finally block restores it
        // for the tests that follow.
        ApiConstantParam.API_SECRET_KEY = "wrong key";
        try {
            HttpUtil quiet = new HttpUtil(activity, ApiConstantParam.Public_HuaweiAdList);
            // With the alert turned off, the refused reply finishes without a dialog and never
            // reaches onMySuccess.
            quiet.setReqShowAlertNotBaseActivity(false);
            Object[] out = send(quiet, true, true);
            assertEquals(true, out[0]);
            assertNull(out[1]);
            assertNull(lastDialog());

            // A POST bound to an activity shows the server's refusal message in the red text of a
            // dialog.
            out = send(new HttpUtil(activity, ApiConstantParam.Public_HuaweiAdList), false, true);
            assertNull(out[1]);
            TextView msg = lastDialog().findViewById(R.id.dialog_alert_msg_red);
            assertEquals("签名错误", msg.getText().toString());

            // Without an activity the message comes as a toast.
            send(new HttpUtil(ApiConstantParam.Public_HuaweiAdList), true, true);
            assertEquals("签名错误", ShadowToast.getTextOfLatestToast());
        } finally {
            ApiConstantParam.API_SECRET_KEY = "YOUR_API_SECRET_KEY";
        }
    }

    @Test
    public void loginNeededOpensLoginInsteadOfSending() throws Exception {
        Activity activity = started(FeedbackInfoActivity.class);
        // The last argument marks the request as needing a login, and nobody is logged in; wait is
        // false because the request is never sent.
        Object[] out = send(new HttpUtil(activity, ApiConstantParam.User_Get, null, true), false, false);
        assertEquals(LoginPhoneActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Fifty settle rounds, about a second of real time, show that no callback arrives later.
        settle(50);
        assertNull(out[0]);
        assertNull(lastDialog());
    }
}
