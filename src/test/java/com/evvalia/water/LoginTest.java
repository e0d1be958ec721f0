/*
 * Covers login by SMS code. LoginPhoneActivity sends the code request and opens SmsCodeActivity
 * with the number as the "telPhone" extra. SmsCodeActivity counts down 60 s and logs in as soon as
 * a complete code is typed, then stores the user in SpUtil and opens MainActivity. The tests read
 * the code from the server's record of the last code sent to that number. userGet sends a request
 * that needs a login, and sendCode builds the login screen, types the number and clicks send.
 */
package com.evvalia.water;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvalia.water.activity.LoginPhoneActivity;
import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.activity.SmsCodeActivity;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    private static final String PHONE = "13800000001";

    /** Sends user/get.do, a request that needs a login; the reply's data lands in the array. */
    private static String[] userGet() {
        // data[0] is set only if onMySuccess runs; callers poll it or check that it stays null.
        final String[] data = new String[1];
        // The final true marks the request as needing a login.
        HttpUtil req = new HttpUtil(app(), ApiConstantParam.User_Get, null, true);
        req.sendPost(new RequestCallBack<String>(req) {
            @Override
            public void onMySuccess(String result) {
                data[0] = dataContent;
            }
        });
        return data;
    }

    /** The login screen with the number typed and "获取验证码" clicked. */
    private static LoginPhoneActivity sendCode(Intent intent, String phone) throws Exception {
        LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class, intent).setup().get();
        ((TextView) login.findViewById(R.id.phone_editText)).setText(phone);
        Thread.sleep(310); // xUtils drops a click within 300 ms of the last one, even an earlier test's
        login.findViewById(R.id.sendcode_bnt).performClick();
        // Two settle rounds let the code request reach the server and its reply come back.
        settle(2);
        return login;
    }

    private static SmsCodeActivity smsScreen(Intent intent) {
        return Robolectric.buildActivity(SmsCodeActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginNeededCodeSentCountdownAndCompleteCodeLogsIn() throws Exception {
        // Nobody is logged in yet, so this request opens the login screen instead of being sent.
        String[] reply = userGet();
        Intent loginIntent = nextStarted();
        assertEquals(LoginPhoneActivity.class.getName(), loginIntent.getComponent().getClassName());
        LoginPhoneActivity login = sendCode(loginIntent, PHONE);
        Intent next = nextStarted();
        assertEquals(SmsCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("telPhone"));
        // The login screen finishes once it has opened the code screen.
        assertTrue(login.isFinishing());
        String code = server.lastCode(PHONE);
        assertNotNull(code);

        SmsCodeActivity sms = smsScreen(next);
        assertEquals("短信验证码已发送至 " + PHONE, text(sms, R.id.telphone_textView));
        // The countdown starts at 60, drops to 59 after one fake second, and stops at 0 rather
        // than going below it after 70 more seconds.
        assertEquals("60s 后重新发送", text(sms, R.id.lefttime_textView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59s 后重新发送", text(sms, R.id.lefttime_textView));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals("0s 后重新发送", text(sms, R.id.lefttime_textView));

        ((TextView) sms.findViewById(R.id.smscode_editText)).setText(code);
        // Typing the complete code is enough to log in; no button is pressed.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(PHONE, SpUtil.getUserInfoBean(app()).getTelphone());
        assertTrue(sms.isFinishing());
        // The request that opened the login screen is not sent again after login, so its reply
        // stays empty.
        assertNull(reply[0]);
    }

    @Test
    public void loggedInRequestIsSentWithoutLoginScreen() throws Exception {
        login(PHONE);
        String[] reply = userGet();
        assertTrue(waitFor(() -> reply[0] != null));
        assertTrue(reply[0].contains(PHONE));
        // A stored login sends the request directly, and no screen opens.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsServerMessageAndKeepsUserOut() throws Exception {
        sendCode(new Intent(app(), LoginPhoneActivity.class), PHONE);
        SmsCodeActivity sms = smsScreen(nextStarted());
        ((TextView) sms.findViewById(R.id.smscode_editText)).setText(server.lastCode(PHONE).equals("000000") ? "111111" : "000000");
        // The typed code always differs from the one sent, so the server refuses it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_msg_red);
        assertEquals("验证码错误", msg.getText().toString());
        // After the refusal the user stays logged out and the code screen stays open.
        assertFalse(SpUtil.isLogin(app()));
        assertFalse(sms.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void emptyNumberOrCodeIsRefused() throws Exception {
        // A number of spaces only is treated as empty: a toast appears and the login screen stays.
        LoginPhoneActivity login = sendCode(new Intent(app(), LoginPhoneActivity.class), "  ");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // Without a number the complete code is refused before anything is sent.
        SmsCodeActivity sms = smsScreen(new Intent(app(), SmsCodeActivity.class));
        ((TextView) sms.findViewById(R.id.smscode_editText)).setText("123456");
        // This SmsCodeActivity was built without the "telPhone" extra, so the number it checks is
        // missing.
        settle(5);
        assertEquals("手机号验证码必须填写必须填写", ShadowToast.getTextOfLatestToast());
        // No activity and no dialog show that nothing was sent.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
