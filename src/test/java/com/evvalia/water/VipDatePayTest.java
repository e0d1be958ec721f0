/*
 * Drives the VIP-by-months payment screen. open() starts it and idles the main looper in 100 ms
 * steps until the user count reads 3600. Taps go through tap(), which first sleeps past the 300 ms
 * click filter. The tests cover the agreement checkbox gating payment, a failed payment dialog,
 * the policy link, a paid flow with PaidPayTask shadowing the Alipay task, and an empty month-plan
 * list refusing the order.
 */
package com.evvalia.water;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.activity.VipDatePayActivity;
import com.evvalia.water.activity.WebViewActivity;
import com.evvalia.water.utils.ApiConstantParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** VIP by months, ordered through the server and handed to Alipay. */
@RunWith(RobolectricTestRunner.class)
public class VipDatePayTest extends AppTestSupport {

    /**
     * The screen under test is set by open() and read by text(), so each test calls open() before
     * reading any view.
     */
    private VipDatePayActivity vip;

    private String text(int id) {
        return ((TextView) vip.findViewById(id)).getText().toString();
    }

    private void open() throws Exception {
        vip = started(VipDatePayActivity.class);
        assertTrue(waitFor(() -> {
            // Idling inside the condition lets main-thread work posted by the network replies run
            // between checks.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(R.id.usercount_textView).equals("3600");
        }));
    }

    /** A user's tap: xUtils drops a click within 300 ms (wall clock) of the last one. */
    static void tap(android.view.View v) throws Exception {
        // Sleeps in real time, not looper time, because the filter reads the wall clock; 310 ms
        // leaves a 10 ms margin over 300.
        Thread.sleep(310);
        v.performClick();
    }

    /**
     * Reads from the most recent dialog and throws NullPointerException if none has been shown
     * yet.
     */
    static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    @Test
    public void vipByMonthsUnpaid() throws Exception {
        login("13900000010");
        open();
        assertTrue(waitFor(() -> text(R.id.pay_bnt).equals("¥128.00  立即开通")));
        CheckBox agree = vip.findViewById(R.id.agree_checkBox);
        assertTrue(agree.isChecked());

        // The box starts checked, so this tap unchecks it and the following pay tap must give only
        // the toast, with no dialog.
        tap(agree);
        tap(vip.findViewById(R.id.pay_bnt));
        settle(20);
        assertEquals("您需要同意《用户协议》，请选中勾选框", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Checking the box again lets the order go through; no shadow replaces the pay task in
        // this test, and the failure dialog is expected.
        tap(agree);
        tap(vip.findViewById(R.id.pay_bnt));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("支付失败", dialogText(R.id.dialog_alert_msg));

        tap(vip.findViewById(R.id.userPolicy_textView));
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(ApiConstantParam.Html_AppUserPolicyHtml, page.getStringExtra("bundleData"));
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void paidOpensMain() throws Exception {
        // orderInfo is static and survives between tests, so it is cleared before this order can
        // set it.
        PaidPayTask.orderInfo = null;
        login("13900000011");
        open();
        assertTrue(waitFor(() -> text(R.id.pay_bnt).startsWith("¥128.00")));
        tap(vip.findViewById(R.id.pay_bnt));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The order string must end with the 128.00 amount and the 12-month subject that match the
        // button's price.
        assertTrue(PaidPayTask.orderInfo.endsWith("&total_amount=128.00&subject=特权会员12个月"));
        // The recorded thread must differ from the test thread, so the pay task is run off the
        // thread that tapped.
        assertNotSame(Thread.currentThread(), PaidPayTask.thread);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noPlanRefuses() throws Exception {
        // An empty monthPlans array leaves no price, so the button keeps its bare label and a tap
        // gives only the amount-error toast, with no dialog and no started activity.
        server.settings().put("monthPlans", new JSONArray());
        open();
        settle(20);
        tap(vip.findViewById(R.id.pay_bnt));
        settle(2);
        assertEquals("年费金额异常", ShadowToast.getTextOfLatestToast());
        assertEquals("立即开通", text(R.id.pay_bnt));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
