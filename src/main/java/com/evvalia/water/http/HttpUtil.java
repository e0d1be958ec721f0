/*
 * Each instance holds one endpoint, an optional bean and whether a login is needed. sendGet and
 * sendPost both go through send, which uses add to put every field in the query string for GET and
 * in the body for POST. RequestCallBack reads context and showAlert from this same instance to
 * decide how a failure is shown. downloadMovies uses only the url and skips the bean, the login
 * check and signing.
 */
package com.evvalia.water.http;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvalia.water.activity.LoginPhoneActivity;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.AppPathUtil;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.MethodUtil;
import com.evvalia.water.utils.SpUtil;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Requests to the app's server through xUtils: every request carries platform, version,
 * timestamp, the bean as paramjson and the sign; requests that need a login carry the user id,
 * and with nobody logged in open LoginPhoneActivity instead of being sent.
 */
public class HttpUtil {

    /**
     * Package-visible, like showAlert, so RequestCallBack can choose where to show a failure. It
     * may be null, and then x.app() is used in its place.
     */
    Context context;
    private String url;
    private Object param;
    private boolean needLogin;
    /**
     * Starts true. RequestCallBack skips every failure alert when this is false.
     */
    boolean showAlert = true;

    public HttpUtil(String url) {
        this(null, url, null, false);
    }

    public HttpUtil(Context context, String url) {
        this(context, url, null, false);
    }

    public HttpUtil(Context context, String url, Object param) {
        this(context, url, param, false);
    }

    public HttpUtil(Context context, String url, Object param, boolean needLogin) {
        this.context = context;
        this.url = url;
        this.param = param;
        this.needLogin = needLogin;
    }

    /**
     * false: a refused reply or a failure is not shown to the user.
     */
    public void setReqShowAlertNotBaseActivity(boolean showAlert) {
        this.showAlert = showAlert;
    }

    public void sendGet(RequestCallBack callBack) {
        send(HttpMethod.GET, callBack);
    }

    public void sendPost(RequestCallBack callBack) {
        send(HttpMethod.POST, callBack);
    }

    private void send(HttpMethod method, RequestCallBack callBack) {
        // Falls back to the xUtils application context, which is not an Activity.
        Context c = context != null ? context : x.app();
        if (needLogin && !SpUtil.isLogin(c)) {
            Intent intent = new Intent(c, LoginPhoneActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
            if (!(c instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            c.startActivity(intent);
            // Nothing is sent and the callback is never called, so a caller waiting on it gets no
            // reply.
            return;
        }
        String platform = "android";
        String version = MethodUtil.getVersionName(c);
        String timestamp = String.valueOf(System.currentTimeMillis());
        // A null bean is sent as "{}". The same text goes into both paramjson and the sign.
        String paramJson = param == null ? "{}" : FastJsonUtil.convertObjectToJSON(param);
        RequestParams params = new RequestParams(url);
        add(params, method, ApiConstantParam.PLATFORM_KEY, platform);
        add(params, method, ApiConstantParam.VERSION_KEY, version);
        add(params, method, ApiConstantParam.TIMESTAMP_KEY, timestamp);
        add(params, method, ApiConstantParam.PARAM_KEY, paramJson);
        // The sign is the MD5 of the four values in this fixed order, followed by the key
        // constant. userId is added afterwards and is not part of the sign.
        add(params, method, ApiConstantParam.SIGN_KEY,
                md5(platform + version + timestamp + paramJson + ApiConstantParam.API_SECRET_KEY));
        if (needLogin) {
            add(params, method, "userId", String.valueOf(SpUtil.getLoginUserId(c)));
        }
        x.http().request(method, params, callBack);
    }

    private static void add(RequestParams params, HttpMethod method, String key, String value) {
        if (method == HttpMethod.GET) {
            params.addQueryStringParameter(key, value);
        } else {
            params.addBodyParameter(key, value);
        }
    }

    /**
     * Returns 32 lowercase hex digits: %032x restores the leading zeros that BigInteger drops, so
     * a digest starting with byte 0x0f prints as "0f…". Java guarantees that MD5 and UTF-8 exist,
     * so the wrapped exception is not expected.
     */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Starts downloading the url into the public Movies folder (/<package name>/Movies/ on the
     * storage) and returns the path of the file it is written to.
     */
    public String downloadMovies(Activity activity) {
        File dir = new File(AppPathUtil.getPublicPackageMoviesPath());
        // Keeps the last path segment and strips every character except letters, digits, dot,
        // underscore and dash. For example, ".../v.mp4?t=1" becomes "v.mp4t1", which fails the
        // check below.
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "");
        if (!name.endsWith(".mp4")) {
            // Any name that does not end in ".mp4", including an empty one, is replaced by the
            // current milliseconds plus ".mp4".
            name = System.currentTimeMillis() + ".mp4";
        }
        String path = new File(dir, name).getAbsolutePath();
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(path);
        // With auto-rename off, the file is written at exactly the returned path.
        params.setAutoRename(false);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        // Returned as soon as the request starts, before the file is complete. Failures are only
        // logged, so this value does not tell the caller whether the file exists.
        return path;
    }
}
