package com.evvalia.water;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test-only Alipay that pays: keeps the order string and the thread it was handed on. */
@Implements(PayTask.class)
public class PaidPayTask {

    static volatile String orderInfo;
    static volatile Thread thread;

    @Implementation
    protected String pay(String info, boolean showLoading) {
        orderInfo = info;
        thread = Thread.currentThread();
        // Alipay's own order of parts; the result holds "}" and ";".
        return "resultStatus={9000};memo={};result={{\"code\":\"10000\";\"msg\":\"Success\"}}";
    }
}
