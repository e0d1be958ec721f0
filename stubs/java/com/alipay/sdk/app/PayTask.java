// Stand-in for the Alipay SDK (not served): billing that never takes money. pay() always answers
// unpaid, as when the user cancels: resultStatus 6001 (success would be 9000).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }
}
