/*
 * Sells VIP membership through Alipay. On creation it fetches a member count to animate and a list
 * of monthly price plans; the first plan sets the pay button's text and chooseNumMonth. Paying
 * requires the agreement checkbox and a positive chooseNumMonth. It then asks the server for a
 * prepaid order, hands the order string to the Alipay PayTask on a worker thread, and posts the
 * raw result to handler on the main thread. handler reads the status and either opens MainActivity
 * or shows a failure alert.
 */
package com.evvalia.water.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evvalia.water.R;
import com.evvalia.water.anim.NumAnim;
import com.evvalia.water.bean.AliPayPullResultRespBean;
import com.evvalia.water.bean.AlipayPreOrderReqBean;
import com.evvalia.water.bean.PayResultRespBean;
import com.evvalia.water.bean.VipPayWayMonthBean;
import com.evvalia.water.dialog.AAShowDialog;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.FastJsonUtil;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_vipdate_pay)
public class VipDatePayActivity extends BaseFragmentActivity {

    /**
     * Message tag shared by pullAliPay and handler; handler ignores other what values.
     */
    private static final int SDK_PAY_FLAG = 1;
    @ViewInject(R.id.usercount_textView)
    private TextView usercount_textView;
    @ViewInject(R.id.pay_bnt)
    private Button pay_bnt;
    @ViewInject(R.id.agree_checkBox)
    private CheckBox agree_checkBox;
    @ViewInject(R.id.userPolicy_textView)
    private TextView userPolicy_textView;

    private List<VipPayWayMonthBean> beanList;
    /**
     * Stays 0 until the price list arrives with at least one plan, so tapping pay before then only
     * shows a toast.
     */
    private int chooseNumMonth = 0;//选择的付款月数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mTitleBar.getTitle().setText(R.string.title_payvip);
        // The agreement box starts checked, so the first pay check passes unless the user clears
        // it.
        agree_checkBox.setChecked(true);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void reqData() {
        reqVipCount();
        reqPriceList();
    }

    /**
     * The checkbox is listed so its clicks reach this method, but its case does nothing; isChecked
     * is read only when pay is tapped.
     */
    @Event({R.id.userPolicy_textView, R.id.pay_bnt, R.id.agree_checkBox})
    private void setClick(View view) {
        switch (view.getId()) {
            case R.id.userPolicy_textView:
                Intent intent2 = new Intent(myActivity, WebViewActivity.class);
                intent2.putExtra("mytitle", "用户协议");
                intent2.putExtra("bundleData", ApiConstantParam.Html_AppUserPolicyHtml);
                animStartActivity(intent2);
                break;
            case R.id.pay_bnt:
                if (!agree_checkBox.isChecked()) {
                    toastShow("您需要同意《用户协议》，请选中勾选框");
                    return;
                }
                // Stops payment before the price list has loaded, or when the first plan's month
                // count is not positive.
                if(chooseNumMonth<=0){
                    toastShow("年费金额异常");
                    return;
                }
                reqAlipay(chooseNumMonth);
                break;
            case R.id.agree_checkBox:
                break;
        }
    }

    /**
     * 设置页面数据
     */
    private void setViewData() {
        // Only the first plan is used; a null or empty list leaves the button text and
        // chooseNumMonth unchanged. A first plan with moneyTotal 98 and numMonth 12 gives the
        // button ¥98 followed by the label, and sets chooseNumMonth to 12.
        if (beanList != null && beanList.size() > 0) {
            VipPayWayMonthBean payWayMonthBean = beanList.get(0);
            pay_bnt.setText("¥" + payWayMonthBean.getMoneyTotal() + "  立即开通");
            chooseNumMonth = payWayMonthBean.getNumMonth();
        }
    }

    /**
     * 获取年费vip会员数量
     */
    private void reqVipCount() {
        HttpUtil httpUtil = new HttpUtil(ApiConstantParam.Public_AppUserVipBaseNum);
        httpUtil.sendGet(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String data) {
                // Reads dataContent rather than the data parameter and parses it with
                // Integer.valueOf, so a body that is not a plain integer string throws
                // NumberFormatException.
                NumAnim.startAnim(usercount_textView, Integer.valueOf(dataContent).intValue());
            }
        });
    }

    /**
     * 获取价格列表
     */
    private void reqPriceList() {
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.Price_MonthList, null);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String data) {
                // Replaces any earlier list, then refreshes the button from its first entry.
                beanList = FastJsonUtil.toList(dataContent, VipPayWayMonthBean.class);
                setViewData();
            }
        });
    }

    /**
     * 请求支付宝支付订单号
     *
     * @param numMonth 付款月数
     */
    private void reqAlipay(int numMonth) {
        AlipayPreOrderReqBean reqBean = new AlipayPreOrderReqBean();
        reqBean.setPayWay(AlipayPreOrderReqBean.payWay_month);
        reqBean.setNumMonth(numMonth);
        // The server builds an order for the chosen number of months; getOrderInfoStr from its
        // reply is passed unchanged to pullAliPay.
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.Pay_PreOrder, reqBean,
                true);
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
        // The Handler is created without a Looper argument while the activity is being constructed
        // on the main thread, so handleMessage runs there and can show toasts and dialogs and
        // start activities.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    AliPayPullResultRespBean payResult = new AliPayPullResultRespBean((String) msg.obj);

                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息

                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toastShow("支付成功");
                        // On success MainActivity is opened through animStartActivity.
                        animStartActivity(new Intent(myActivity,MainActivity.class));
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “9000”为支付成功，“8000”为支付结果确认中。
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // 支付结果确认中

                        } else {
                            // 支付失败

                        }
                        // Every status other than the exact success string, including the 8000
                        // branch whose body is empty, ends at this same failure alert.
                        AAShowDialog.showAlert(true,myActivity,"支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 拉起支付宝 【子线程】
     *
     * @param payInfo APP支付请求参数字符串
     */
    private void pullAliPay(final String payInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(myActivity);
                // pay blocks until the Alipay flow returns its result string, which is why it runs
                // on the worker thread.
                String result = alipay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage passes the result string to handler's thread, where the UI work
                // happens.
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
