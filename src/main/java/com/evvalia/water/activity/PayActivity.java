/*
 * Sells uses by count through Alipay in three steps, each handing off to the next. Opening the
 * screen fetches the price plans, sorts them and builds one radio button per plan, so beanList and
 * the radio group stay in the same order. The pay button maps the checked button's position to a
 * plan and asks the server for an order string for that plan's count. The order string is paid on
 * a worker thread, and the result comes back to the main thread through handler, which reports
 * success or failure.
 */
package com.evvalia.water.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.evvalia.water.R;
import com.evvalia.water.bean.AliPayPullResultRespBean;
import com.evvalia.water.bean.AlipayPreOrderReqBean;
import com.evvalia.water.bean.PayResultRespBean;
import com.evvalia.water.bean.VipPayWayNumberBean;
import com.evvalia.water.dialog.AAShowDialog;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.FastJsonUtil;

import java.util.Collections;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Buying uses by count: the count plans from the server, one Alipay order for the checked plan.
 * The Alipay result is handled as in VipDatePayActivity.
 */
@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseFragmentActivity {

    /**
     * Tags the payment result message; handler ignores any message whose what differs.
     */
    private static final int SDK_PAY_FLAG = 1;

    @ViewInject(R.id.plan_radioGroup)
    private RadioGroup plan_radioGroup;

    /**
     * The plans in the order of the radio buttons (ascending by count).
     */
    private List<VipPayWayNumberBean> beanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate injects the views and sets the title first, so plan_radioGroup exists
        // before the plan reply can arrive.
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initView() {
        mTitleBar.setTitle("购买次数");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void reqData() {
        reqPriceList();
    }

    @Event(R.id.pay_bnt)
    private void setClick(View view) {
        // The checked button's position is the plan's position in beanList; with nothing checked
        // the id is -1, findViewById returns null and the index comes out -1.
        int index = plan_radioGroup.indexOfChild(plan_radioGroup.findViewById(plan_radioGroup.getCheckedRadioButtonId()));
        // Blocks a tap that comes before the plans arrive or after an empty list.
        if (beanList == null || index < 0) {
            toastShow("请选择购买次数");
            return;
        }
        reqAlipay(beanList.get(index).getNumCount());
    }

    /**
     * One radio button per plan, the first one checked. For example, 10 uses for 9.9 show
     * "10次  ¥9.9" followed by the plan's description.
     */
    private void setViewData() {
        plan_radioGroup.removeAllViews();
        for (VipPayWayNumberBean bean : beanList) {
            RadioButton radioButton = new RadioButton(myActivity);
            // RadioGroup checks and unchecks its buttons by id, so each added button needs its own
            // id for the group to keep a single plan checked.
            radioButton.setId(View.generateViewId());
            // A plan without a description gets no trailing spaces after its price.
            String desrction = bean.getDesrction() == null ? "" : "  " + bean.getDesrction();
            radioButton.setText(bean.getNumCount() + "次  ¥" + bean.getMoneyTotal() + desrction);
            plan_radioGroup.addView(radioButton);
        }
        // An empty list leaves nothing checked, which setClick then refuses with a toast.
        if (plan_radioGroup.getChildCount() > 0) {
            plan_radioGroup.check(plan_radioGroup.getChildAt(0).getId());
        }
    }

    /**
     * 获取次数价格列表
     */
    private void reqPriceList() {
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.Price_NumberList, null);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String data) {
                // dataContent, filled by RequestCallBack before this call, holds the reply's data;
                // the raw reply passed in as data is not used.
                beanList = FastJsonUtil.toList(dataContent, VipPayWayNumberBean.class);
                if (beanList != null) {
                    // Sorting follows VipPayWayNumberBean's own ordering, and the buttons are
                    // built only after it so that their order matches the list's.
                    Collections.sort(beanList);
                    setViewData();
                }
            }
        });
    }

    /**
     * 请求支付宝支付订单号
     *
     * @param numCount 购买次数
     */
    private void reqAlipay(int numCount) {
        AlipayPreOrderReqBean reqBean = new AlipayPreOrderReqBean();
        // Only the pay way and the count go into the order request; the price shown on the button
        // is not sent.
        reqBean.setPayWay(AlipayPreOrderReqBean.payWay_count);
        reqBean.setNumCount(numCount);
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.Pay_PreOrder, reqBean, true);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String data) {
                PayResultRespBean resultRespBean = FastJsonUtil.toBean(dataContent, PayResultRespBean.class);
                pullAliPay(resultRespBean.getOrderInfoStr());
            }
        });
    }

    /**
     * 处理支付宝支付结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != SDK_PAY_FLAG) {
                return;
            }
            AliPayPullResultRespBean payResult = new AliPayPullResultRespBean((String) msg.obj);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                toastShow("支付成功");
                // This screen is not finished here, so MainActivity is started on top of it.
                animStartActivity(new Intent(myActivity, MainActivity.class));
            } else {
                // Every other status, "8000" (result still being confirmed) included, is a failure.
                AAShowDialog.showAlert(true, myActivity, "支付失败");
            }
        }
    };

    /**
     * 拉起支付宝 【子线程】
     *
     * @param payInfo APP支付请求参数字符串
     */
    private void pullAliPay(final String payInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow ends, which is why it runs on this
                // worker thread rather than on the main thread.
                PayTask alipay = new PayTask(myActivity);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = alipay.pay(payInfo, true);
                // The handler was created along with the activity on the main thread, so the
                // result is read there, where toasts, dialogs and activity starts are allowed.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
