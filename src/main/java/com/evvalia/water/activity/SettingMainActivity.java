/*
 * Drives the settings screen: it shows the cache size and installed version, asks the server for
 * the latest published version, and routes taps to cache clearing, the update prompt, policy
 * pages, feedback and logout. On creation reqData starts two independent paths. The first is a
 * storage-permission check through SettingMainActivityPermissionsDispatcher, whose outcome lands
 * in needsPermisson, showRationale, showDenied or showNerverAskAgain. The second is a version
 * request whose response is kept in packageOffRespBean. gotoApkUrl later reads that same field, so
 * the update prompt depends on the version request having succeeded first.
 */
package com.evvalia.water.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evvalia.water.R;
import com.evvalia.water.bean.PackageOffReqBean;
import com.evvalia.water.bean.PackageOffRespBean;
import com.evvalia.water.dialog.AAMyAlertDialog;
import com.evvalia.water.dialog.AAShowDialog;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.DataCleanManager;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.MethodUtil;
import com.evvalia.water.utils.SpUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import permissions.dispatcher.PermissionRequest;

@ContentView(R.layout.activity_setting_main)
public class SettingMainActivity extends BaseFragmentActivity {


    @ViewInject(R.id.title1_textView)
    private TextView title1_textView;

    @ViewInject(R.id.cacheSize_constrain)
    private ConstraintLayout cacheSize_constrain;

    @ViewInject(R.id.cacheSize_textview)
    private TextView cacheSize_textview;


    @ViewInject(R.id.version_constraint)
    private ConstraintLayout version_constraint;
    @ViewInject(R.id.version_textView)
    private TextView version_textView;
    @ViewInject(R.id.newVersion_textView)
    private TextView newVersion_textView;


    @ViewInject(R.id.privacyPolicy_constrain)
    private ConstraintLayout privacyPolicy_constrain;

    @ViewInject(R.id.userPolicy_constrain)
    private ConstraintLayout userPolicy_constrain;

    @ViewInject(R.id.aboutUs_constrain)
    private ConstraintLayout aboutUs_constrain;

    @ViewInject(R.id.feedback_constrain)
    private ConstraintLayout feedback_constrain;


    @ViewInject(R.id.logout_textView)
    private TextView logout_textView;


    private String TAG = "SettingMainActivity: ";

    /**
     * Latest-version response from getLastVersion; it stays null until that request succeeds with
     * a parsable body, and gotoApkUrl treats null as no update available.
     */
    private PackageOffRespBean packageOffRespBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate because needsPermisson may write cacheSize_textview at once
        // when the permission is already held, so the injected views must exist by then.
        reqData();
    }

    @Override
    public void initView() {
        mTitleBar.getTitle().setText(R.string.title_setting);

        // Placeholder until needsPermisson or a cache clear writes the real size; if storage
        // permission is never granted and no clear happens, this text remains.
        cacheSize_textview.setText("正在计算...");
        version_textView.setText("当前版本：" + MethodUtil.getVersionName(this));
        // The new-version marker starts hidden and is only shown by getLastVersion when the server
        // reports a higher version code than the installed one.
        newVersion_textView.setVisibility(View.GONE);

    }


    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }


    /**
     * One handler for all seven rows, bound through the xUtils Event annotation and dispatched on
     * the view id; ids not listed in the annotation never reach it.
     */
    @Event(value = {R.id.cacheSize_constrain,
            R.id.version_constraint,
            R.id.privacyPolicy_constrain,
            R.id.userPolicy_constrain,
            R.id.aboutUs_constrain,
            R.id.feedback_constrain,
            R.id.logout_textView})
    private void setClick(View view) {
        switch (view.getId()) {
            case R.id.cacheSize_constrain:
                //弹出窗口
                final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
                myAlertDialog.setTitle("温馨提示");
                myAlertDialog.setMessage("清除缓存后，您通过本软件解析和修改的视频文件将从手机上删除！请谨慎操作");
                myAlertDialog.setPositiveButton("清除", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clears first and then recomputes, so the label shows whatever size
                        // remains after clearing rather than the old value.
                        DataCleanManager.clearAllCache();
                        cacheSize_textview.setText(DataCleanManager.getTotalCacheSize());
                        myAlertDialog.dismiss();
                    }
                });
                myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myAlertDialog.dismiss();
                    }
                });
                myAlertDialog.show();
                break;

            // gotoApkUrl makes no request of its own; it only uses the result already cached by
            // getLastVersion.
            case R.id.version_constraint:
                //检测是否有新版本
                gotoApkUrl();
                break;

            case R.id.userPolicy_constrain:
                // The three policy pages share WebViewActivity and differ only in the mytitle and
                // bundleData extras, the latter taken from ApiConstantParam constants.
                Intent userPolicy_intent = new Intent(myActivity, WebViewActivity.class);
                userPolicy_intent.putExtra("mytitle", "用户协议");
                userPolicy_intent.putExtra("bundleData", ApiConstantParam.Html_AppUserPolicyHtml);
                animStartActivity(userPolicy_intent);
                break;

            case R.id.privacyPolicy_constrain:
                Intent privacyPolicy_intent = new Intent(myActivity, WebViewActivity.class);
                privacyPolicy_intent.putExtra("mytitle", "隐私政策");
                privacyPolicy_intent.putExtra("bundleData", ApiConstantParam.Html_AppPrivacyPolicyHtml);
                animStartActivity(privacyPolicy_intent);
                break;

            case R.id.aboutUs_constrain:
                Intent aboutUs_intent = new Intent(myActivity, WebViewActivity.class);
                aboutUs_intent.putExtra("mytitle", "关于我们");
                aboutUs_intent.putExtra("bundleData", ApiConstantParam.Html_AboutUsDesrcHtml);
                animStartActivity(aboutUs_intent);
                break;

            case R.id.feedback_constrain:
                animStartActivity(FeedbackInfoActivity.class);
                break;

            case R.id.logout_textView:
                logout();
                break;
        }
    }


    @Override
    public void reqData() {
        // The permission check and the version request are independent; the version request is
        // started whether or not the permission is held or later granted.
        SettingMainActivityPermissionsDispatcher.needsPermissonWithPermissionCheck(this);
        getLastVersion();
    }

    //需要权限
    void needsPermisson() {
        // Called by the dispatcher only once read and write external storage are both granted,
        // either directly from reqData or after the system prompt returns request code 3.
        cacheSize_textview.setText(DataCleanManager.getTotalCacheSize());
    }


    //说明申请权限的原因
    void showRationale(final PermissionRequest request) {
        // Shown when the system says a rationale is due; the authorise button makes the dispatcher
        // ask for the permissions again, while cancel routes to showDenied.
        final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("温馨提示");
        myAlertDialog.setMessage("我们需要您授权存储卡读取权限，将您的视频文件缓存进行读取操作");
        myAlertDialog.setPositiveButton("授权", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request.proceed();
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request.cancel();
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }

    //申请权限，但是拒绝
    void showDenied() {
        // Reached when the user declines in the system prompt but can still be asked again, or
        // cancels the rationale dialog; the cache size label keeps its placeholder.
        AAShowDialog.showAlert(false, myActivity, "您拒绝了存储卡读取权限，将无法正常使用缓存清除功能！");
    }

    //一律拒绝, 跳转到系统设置
    void showNerverAskAgain() {
        final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("权限设置提示");
        myAlertDialog.setMessage("应用权限被拒绝,为了不影响您的正常使用，请在 权限 中开启对应权限");
        myAlertDialog.setPositiveButton("进入设置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package URI built from getPackageName opens this app's own system details
                // page, where the user must grant the permission once the system no longer
                // prompts.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                animStartActivity(intent);
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }


    private void logout() {
        final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("温馨提示");
        myAlertDialog.setMessage("退出后，您本地登录信息将会被清除！");
        myAlertDialog.setPositiveButton("退出", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored user by saving null, then finishes this screen before opening
                // LoginPhoneActivity, so settings is not left on the back stack.
                myAlertDialog.dismiss();
                SpUtil.setUserInfoBean(myActivity, null);
                finish();
                animStartActivity(new Intent(myActivity, LoginPhoneActivity.class));
            }
        });
        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }


    private void getLastVersion() {
        PackageOffReqBean packageOffReqBean = new PackageOffReqBean();
        // Only the package name and channel are sent; the installed version code is captured here
        // and compared locally in the callback.
        packageOffReqBean.setPname(x.app().getPackageName());
        packageOffReqBean.setCname(MethodUtil.getChannelName(this));
        final int versionCode_app = MethodUtil.getVersionCode(this);

        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.PackageOff_GetLastVersion, packageOffReqBean);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String result) {
                // Parses dataContent, a field supplied by RequestCallBack, not the raw result
                // string; a null bean hides the marker. Example: installed code 5 with server code
                // 7 shows it, while server code 5 hides it.
                packageOffRespBean = FastJsonUtil.toBean(dataContent, PackageOffRespBean.class);
                if (packageOffRespBean != null) {
                    int versionCode = packageOffRespBean.getVersionCode();
                    if (versionCode > versionCode_app) {
                        newVersion_textView.setVisibility(View.VISIBLE);
                    } else {
                        newVersion_textView.setVisibility(View.GONE);
                    }
                } else {
                    newVersion_textView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void gotoApkUrl() {
        final int versionCode_app = MethodUtil.getVersionCode(this);
        // Covers both a response that never arrived or failed to parse (null) and a server code
        // not above the installed one; for example, 5 against 5 shows the up-to-date toast.
        if (packageOffRespBean == null || packageOffRespBean.getVersionCode() <= versionCode_app) {
            toastShow("当前已是最新版本");
            return;
        }
        final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("版本更新");
        myAlertDialog.setMessage("有新版本" + packageOffRespBean.getVersionName() + "可以更新");
        myAlertDialog.setPositiveButton("前往更新", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
                // Hands the APK address to whatever app handles ACTION_VIEW for that URI, so any
                // download happens outside this activity.
                Uri uri = Uri.parse(packageOffRespBean.getApkUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                animStartActivity(intent);
            }
        });
        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }



    /**
     * Built at field initialisation on the activity's thread and its looper; it refreshes the
     * cache size label for messages with what 1, and other codes get only the default handling.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1) {
                cacheSize_textview.setText(DataCleanManager.getTotalCacheSize());
            }
        }
    };


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards to the dispatcher, which acts only on its own request code 3; without this call
        // a grant from the system prompt would never reach needsPermisson.
        SettingMainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
