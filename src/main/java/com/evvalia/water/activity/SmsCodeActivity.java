/*
 * Completes phone login. It takes the number passed in the telPhone extra and runs a 60-second
 * resend countdown. As soon as the code input reports completion, it posts the number, the code,
 * and the app's package, channel and version details to the login endpoint. On success the
 * returned user is stored through SpUtil, MainActivity opens and this screen finishes. The
 * countdown and onDestroy share handler and runnable, so the pending tick is removed when the
 * activity is destroyed.
 */
package com.evvalia.water.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.evvalia.water.R;
import com.evvalia.water.bean.LoginTelphoneReqBean;
import com.evvalia.water.bean.PackageOffReqBean;
import com.evvalia.water.bean.UserInfoBean;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.MethodUtil;
import com.evvalia.water.utils.SpUtil;
import com.evvalia.water.utils.StringUtil;
import com.evvalia.water.widget.VerifyEditText;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sms_code)
public class SmsCodeActivity extends BaseFragmentActivity {

    /**
     * Countdown length in seconds; the initial 60s label set in initView must stay in step with
     * this value.
     */
    private  final int DelayTime = 60;
    /**
     * Seconds elapsed since the countdown started, advanced by one on each tick.
     */
    private int  currentTime = 0;

    @ViewInject(R.id.telphone_textView)
    private TextView telphone_textView;

    @ViewInject(R.id.lefttime_textView)
    private TextView lefttime_textView;

    @ViewInject(R.id.smscode_editText)
    private VerifyEditText smscode_editText;

    //手机号
    private String telPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initView() {
        mTitleBar.getTitle().setText(R.string.title_sms);
        // A missing extra leaves telPhone null, and loginTelPhoneAndCode then rejects the attempt
        // with a toast before any request is made.
        telPhone = getIntent().getStringExtra("telPhone");
        telphone_textView.setText("短信验证码已发送至 " + telPhone);
        lefttime_textView.setText("60s 后重新发送");
    }


    @Override
    public void initListener() {
        // Login has no button: it fires from this callback each time the widget reports a
        // completed entry, with the entered text as the code.
        smscode_editText.setInputCompleteListener(new VerifyEditText.inputCompleteListener() {
            @Override
            public void inputComplete(VerifyEditText editText, String currentContent) {
                loginTelPhoneAndCode(currentContent);
            }
        });
    }

    @Override
    public void initData() {
        // Each tick runs one second after the previous one. The first tick shows 59s. The tick
        // that brings currentTime to 60 shows 0s and does not repost, so there are 60 ticks in
        // all.
        runnable = new Runnable() {
            @Override
            public void run() {
                //更新
                currentTime ++;
                lefttime_textView.setText((DelayTime - currentTime)+"s 后重新发送");
                if(currentTime < DelayTime) {
                    handler.postDelayed(this, 1000);
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }


    private void loginTelPhoneAndCode(String code){
        if(StringUtil.isEmpty(telPhone) || StringUtil.isEmpty(code)){
            toastShow("手机号验证码必须填写必须填写");
            return;
        }
        LoginTelphoneReqBean loginTelphoneReqBean = new LoginTelphoneReqBean();
        // Spaces are stripped from the number, so a value such as "12 34 " is sent as "1234".
        loginTelphoneReqBean.setTelphone(telPhone.trim().replace(" ", ""));
        loginTelphoneReqBean.setCode(code);

        loginTelphoneReqBean.setPname(x.app().getPackageName());
        loginTelphoneReqBean.setCname(MethodUtil.getChannelName(this));
        loginTelphoneReqBean.setVersionCode(MethodUtil.getVersionCode(this));
        loginTelphoneReqBean.setVersionName(MethodUtil.getVersionName(this));

        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.User_LoginTelphone, loginTelphoneReqBean);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String result) {
                // Reads dataContent from RequestCallBack rather than result, and stores the parsed
                // bean without checking it for null.
                UserInfoBean userInfoBean = FastJsonUtil.toBean(dataContent, UserInfoBean.class);
                SpUtil.setUserInfoBean(myActivity, userInfoBean);
                animStartActivity(new Intent(myActivity, MainActivity.class));
                finish();
            }
        });
    }
    private void userAddAppInfo(){
        PackageOffReqBean packageOffReqBean = new PackageOffReqBean();
        packageOffReqBean.setPname(x.app().getPackageName());
        packageOffReqBean.setCname(MethodUtil.getChannelName(this));
        packageOffReqBean.setVersionCode(MethodUtil.getVersionCode(this));
        packageOffReqBean.setVersionName(MethodUtil.getVersionName(this));
        // Sends the same app details as the login request to a separate endpoint, passing the
        // extra true flag to HttpUtil, and on success also moves to MainActivity.
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.User_AddAppInfo, packageOffReqBean, true);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String result) {
                animStartActivity(new Intent(myActivity, MainActivity.class));
                finish();
            }
        });
    }

    /**
     * Its callback returns false, so any message falls through to the default handling; the
     * countdown only uses it to schedule runnable.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });

    private Runnable runnable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 登录成功或离开后停止倒计时
        handler.removeCallbacks(runnable);
    }

    @Override
    public void reqData() {

    }
}
