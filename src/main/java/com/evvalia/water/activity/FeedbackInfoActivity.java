/*
 * Lets the user type feedback and posts it to the feedback_add endpoint. The base onCreate injects
 * the layout, the edit text and the submit handler, then runs initView, which sets the title. The
 * tap handler trims the text, stops with a toast when it is empty, and otherwise builds a request
 * bean and posts it through HttpUtil. Only the success callback of RequestCallBack is overridden
 * here; it shows a toast and finishes the screen.
 */
package com.evvalia.water.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.evvalia.water.R;
import com.evvalia.water.bean.FeedbackInfoReqBean;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.StringUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Feedback text sent to the server; the screen closes once it is stored.
 */
@ContentView(R.layout.activity_feedback_info)
public class FeedbackInfoActivity extends BaseFragmentActivity {

    @ViewInject(R.id.feedback_editText)
    private EditText feedback_editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initView() {
        mTitleBar.setTitle("意见反馈");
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

    @Event(R.id.submit_bnt)
    private void setClick(View view) {
        // Trimmed, so text made only of spaces becomes an empty string before the check, and the
        // trimmed text is what gets sent.
        String desrc = feedback_editText.getText().toString().trim();
        if (StringUtil.isEmpty(desrc)) {
            toastShow("请输入反馈内容");
            return;
        }
        reqFeedbackAdd(desrc);
    }

    /**
     * 提交反馈
     */
    private void reqFeedbackAdd(String desrc) {
        FeedbackInfoReqBean reqBean = new FeedbackInfoReqBean();
        reqBean.setDesrc(desrc);
        // The bean carries only the description to the feedback_add endpoint; myActivity serves as
        // the context for both HttpUtil and the callback.
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.feedback_add, reqBean);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String result) {
                toastShow("提交成功，感谢您的反馈");
                // The screen closes only on success, so after a failed post the typed text stays
                // for another try.
                finish();
            }
        });
    }
}
