/*
 * Tests buying uses by count: the plan buttons built from the server's countPlans, the failure
 * alert when payment does not go through and, with PaidPayTask shadowing Alipay, the success path
 * and the order string. The last test parses Alipay result strings directly, including braces and
 * semicolons inside values and either order of parts.
 */
package com.evvalia.water;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.evvalia.water.activity.MainActivity;
import com.evvalia.water.activity.PayActivity;
import com.evvalia.water.bean.AliPayPullResultRespBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Uses bought by count, ordered through the server and handed to Alipay. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends AppTestSupport {

    private RadioGroup plans(PayActivity pay) throws Exception {
        RadioGroup group = pay.findViewById(R.id.plan_radioGroup);
        // The buttons come from an async server reply, so the test waits until all three exist.
        assertTrue(waitFor(() -> group.getChildCount() == 3));
        return group;
    }

    @Test
    public void payByCountUnpaid() throws Exception {
        login("13900000020");
        PayActivity pay = started(PayActivity.class);
        RadioGroup group = plans(pay);
        RadioButton first = (RadioButton) group.getChildAt(0);
        assertEquals("10次  ¥6.00  10次", first.getText().toString());
        assertTrue(first.isChecked());
        // Without the PaidPayTask shadow the payment does not succeed, so the flow ends in the
        // failure alert.
        group.getChildAt(1).performClick();
        VipDatePayTest.tap(pay.findViewById(R.id.pay_bnt));
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        assertEquals("支付失败", VipDatePayTest.dialogText(R.id.dialog_alert_msg));
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void paidPlanInCountOrder() throws Exception {
        JSONArray reversed = new JSONArray();
        // Reverses the server's plan list; the third button is still expected to be the 200-use
        // plan, so the buttons follow count order rather than server order.
        for (Object plan : server.settings().getJSONArray("countPlans")) {
            reversed.add(0, plan);
        }
        server.settings().put("countPlans", reversed);
        login("13900000021");
        PayActivity pay = started(PayActivity.class);
        plans(pay).getChildAt(2).performClick();
        VipDatePayTest.tap(pay.findViewById(R.id.pay_bnt));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // The order string ends with the chosen plan's price and subject, which PaidPayTask
        // captured.
        assertTrue(PaidPayTask.orderInfo.endsWith("&total_amount=80.00&subject=去水印次数200次"));
    }

    /** The parts the flows do not show: result (with ";" and "}" inside) and memo, in either order. */
    @Test
    public void alipayResultParts() {
        // Values sit in braces: result holds ";" and "}" inside a quoted string and must still be
        // read whole, while memo's empty braces give "".
        AliPayPullResultRespBean paid = new AliPayPullResultRespBean("resultStatus={9000};memo={};result={{\"a\":\"x;y}\"}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("{\"a\":\"x;y}\"}", paid.getResult());
        assertEquals("", paid.getMemo());
        // Here memo follows result, and empty result braces give "".
        AliPayPullResultRespBean cancelled = new AliPayPullResultRespBean("resultStatus={6001};result={};memo={用户中途取消}");
        assertEquals("", cancelled.getResult());
        assertEquals("用户中途取消", cancelled.getMemo());
    }
}
