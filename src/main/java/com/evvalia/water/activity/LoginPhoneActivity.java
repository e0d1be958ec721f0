/*
 * Takes a phone number, asks the server to send a verification code to it, and on success hands
 * the number to SmsCodeActivity. The base onCreate injects the layout, the edit text and the
 * send-code handler, and initView sets the title. The handler cleans the number and stops with a
 * toast when nothing is left. It then posts a LoginTelphoneReqBean to Message_SendTelCode; the
 * success callback opens the code screen with the slide animation and closes this one.
 */
package com.evvalia.water.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvalia.water.R;
import com.evvalia.water.bean.LoginTelphoneReqBean;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.StringUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Phone number entry. The server sends a code to the number, then SmsCodeActivity takes the
 * code and logs in.
 */
@ContentView(R.layout.activity_login_phone)
public class LoginPhoneActivity extends BaseFragmentActivity {

    @ViewInject(R.id.phone_editText)
    private EditText phone_editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initView() {
        mTitleBar.setTitle("手机号登录");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void reqData() {

    }

    @Event(R.id.sendcode_bnt)
    private void setClick(View view) {
        // Spaces are removed, as SmsCodeActivity does before login.
        String telPhone = phone_editText.getText().toString().trim().replace(" ", "");
        // For example " 12 34 " becomes "1234", while input of only spaces becomes empty and is
        // stopped here.
        if (StringUtil.isEmpty(telPhone)) {
            toastShow("请输入手机号");
            return;
        }
        reqSendTelCode(telPhone);
    }

    /**
     * 发送短信验证码
     */
    private void reqSendTelCode(final String telPhone) {
        // Only telphone is set; code and the pname, cname and version fields stay null or 0 for
        // this request.
        LoginTelphoneReqBean reqBean = new LoginTelphoneReqBean();
        reqBean.setTelphone(telPhone);
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.Message_SendTelCode, reqBean);
        // telPhone is final so the anonymous callback can pass the same cleaned number on.
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String result) {
                Intent intent = new Intent(myActivity, SmsCodeActivity.class);
                // The key is "telPhone"; the receiving screen must read that exact key to get the
                // number.
                intent.putExtra("telPhone", telPhone);
                animStartActivity(intent);
                // SmsCodeActivity opens MainActivity after login, so this screen is not kept.
                finish();
            }
        });
    }
}
