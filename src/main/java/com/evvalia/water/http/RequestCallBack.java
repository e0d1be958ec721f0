package com.evvalia.water.http;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvalia.water.dialog.AAShowDialog;

import org.xutils.common.Callback;
import org.xutils.x;

/**
 * Unwraps the server's reply {"success", "message", "data"}: dataContent holds the data (JSON
 * text, or the plain value of a number or text) and onMySuccess is called; a refused reply or a
 * failure is shown to the user unless the HttpUtil says otherwise.
 */
public abstract class RequestCallBack<T> implements Callback.CommonCallback<String> {

    protected Activity myActivity;

    protected String dataContent;

    private HttpUtil httpUtil;

    public RequestCallBack(HttpUtil httpUtil) {
        this(null, httpUtil);
    }

    public RequestCallBack(Activity activity, HttpUtil httpUtil) {
        this.myActivity = activity;
        this.httpUtil = httpUtil;
    }

    public abstract void onMySuccess(T result);

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String result) {
        JSONObject reply;
        try {
            reply = JSON.parseObject(result);
        } catch (Exception e) {
            showFailure("数据解析失败");
            return;
        }
        if (reply == null || !reply.getBooleanValue("success")) {
            showFailure(reply == null ? "数据解析失败" : reply.getString("message"));
            return;
        }
        Object data = reply.get("data");
        dataContent = data == null ? null : data instanceof JSON ? ((JSON) data).toJSONString() : data.toString();
        onMySuccess((T) result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        showFailure("网络请求失败，请稍后重试");
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    private void showFailure(String message) {
        if (!httpUtil.showAlert) {
            return;
        }
        // AAShowDialog shows a toast where no live activity is given.
        Context context = myActivity != null ? myActivity : httpUtil.context != null ? httpUtil.context : x.app();
        AAShowDialog.showAlert(false, context, message);
    }
}
