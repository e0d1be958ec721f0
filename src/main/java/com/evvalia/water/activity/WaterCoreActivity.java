/*
 * Takes a copied video share link, checks the user's quota with the server, has the server analyse
 * the link, then downloads the video and plays it in an inline player, with an option to add the
 * file to the gallery. A link reaches analysis by one of three paths: the edit box (which initData
 * fills from the intent's urlCopy extra) read by reqData once storage permission is held, the
 * clipboard prompt after each resume, or the submit button. Each path stores the text in
 * urlContentResult and calls reqUserInfo. When no quota remains, reqUserInfo either offers
 * membership or a rewarded ad, and a fully played ad records a reward and retries analysis with
 * that record's id. respBean and videoLoactionPath keep the last successful result and downloaded
 * file, and saving depends on both.
 */
package com.evvalia.water.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bumptech.glide.Glide;
import com.evvalia.water.R;
import com.evvalia.water.adapter.BannerLearnAdapter;
import com.evvalia.water.bean.AdRewardRecord;
import com.evvalia.water.bean.AddAdRewardRecordReqBean;
import com.evvalia.water.bean.AnalyseVideoReqBean;
import com.evvalia.water.bean.AnalyseVideoResultRespBean;
import com.evvalia.water.bean.BannerDataBean;
import com.evvalia.water.bean.UpdateLocalpathReqBean;
import com.evvalia.water.bean.UserInfoBean;
import com.evvalia.water.dialog.AAMyAlertDialog;
import com.evvalia.water.dialog.AAShowDialog;
import com.evvalia.water.dialog.MyBannerAlertDialog;
import com.evvalia.water.dialog.MyChooseVipAlertDialog;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.AppPathUtil;
import com.evvalia.water.utils.ClipBoardUtil;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.SpUtil;
import com.evvalia.water.utils.StringUtil;
import com.evvalia.water.widget.MyJCVideoPlayerStandard;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import permissions.dispatcher.PermissionRequest;

@ContentView(R.layout.activity_water_core)
public class WaterCoreActivity extends BaseFragmentActivity implements RewardVideoAd.RewardVideoAdListener {
    @ViewInject(R.id.url_editText)
    private EditText url_editText;// 输入框
    @ViewInject(R.id.submit_button)
    private Button submit_button;// 提交解析
    @ViewInject(R.id.btn_saveVideo)
    private Button btn_saveVideo;// 保存至相册

    @ViewInject(R.id.clear_imageButton)
    private ImageButton clear_imageButton;
    @ViewInject(R.id.videoplayer)
    private MyJCVideoPlayerStandard videoplayer;
    @ViewInject(R.id.instructions_constraint)
    private ConstraintLayout instructions_constraint;
    @ViewInject(R.id.questionHelp_constraint)
    private ConstraintLayout questionHelp_constraint;
    private static final String TAG = "WaterCoreActivity";
    /**
     * Local path of the last downloaded video, and empty until downloadVideo runs; the save button
     * refuses while it is empty.
     */
    private String videoLoactionPath = "";
    /**
     * Created on the main thread, so posted Runnables run on the UI thread; handleMessage adds
     * nothing to the default, and this handler is used only for the delayed clipboard check.
     */
    private Handler myhander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Last analysis result whose stateCode was "1"; reqUpdateLocalpath reads its videoRecordId.
     */
    private AnalyseVideoResultRespBean respBean;
    /**
     * Link text sent by reqAnalyseCore; every entry path sets it before reqUserInfo, so a retry
     * after a rewarded ad reuses the same link.
     */
    private String urlContentResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //通知用户多媒体的存储数据库变化
        mMediaScannerConnection = new MediaScannerConnection(this, null);
        //此处为方法1，链接到多媒体的服务器
        mMediaScannerConnection.connect();
        // Runs reqData at once if both storage permissions are held; otherwise the dispatcher
        // asks, and reqData runs only after a grant.
        WaterCoreActivityPermissionsDispatcher.reqDataWithPermissionCheck(WaterCoreActivity.this);
    }

    @Override
    public void initView() {
        mTitleBar.getTitle().setText(R.string.title_watercore);

        // Fullscreen, battery and back controls are hidden so the player stays inline on this
        // screen.
        videoplayer.fullscreenButton.setVisibility(View.GONE);
        videoplayer.battery_level.setVisibility(View.GONE);
        videoplayer.backButton.setVisibility(View.GONE);

        // The path is normally still empty here; downloadVideo sets it again after each download.
        videoplayer.setVideoUrl(videoLoactionPath);
        videoplayer.setActivity(myActivity);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // An empty extra leaves the box untouched.
        String urlCopy = getIntent().getStringExtra("urlCopy");
        if (!StringUtil.isEmpty(urlCopy)) {
            url_editText.setText(urlCopy);
        }

        //激励视频广告
        loadRewardAd();
    }

    @Override
    public void reqData() {
        //处理编辑框中的链接
        dealEditeUrlReqResult();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playback when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, for example to leave fullscreen; the activity
        // closes only if the player did not consume it.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clipboard prompt posted by onResume needs a live screen.
        myhander.removeCallbacksAndMessages(null);
        // Paired with the connect call in onCreate.
        if (mMediaScannerConnection != null) {
            //此处为方法2，断开与多媒体的服务器连接
            mMediaScannerConnection.disconnect();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //​粘贴板是否包含链接，(最新复制复的为准，与上次提交的不一致时，显示对话框) 进行请求 是否是VIP 逻辑
        myhander.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after every resume, so coming back from another app with a new link
                // copied prompts again.
                dealCopyAndReqResult();
            }
        }, 500);
    }

    /**
     * ​处理系统粘贴板
     */
    private void dealCopyAndReqResult() {
        // The prompt is skipped only when both strings are non-empty and identical: box "abc" with
        // clipboard "abc" is silent, while box "abc" with clipboard "abd" prompts.
        final String editUrl = url_editText.getText().toString();
        final String urlCopy = ClipBoardUtil.getCopy(myActivity);
        if (!StringUtil.isEmpty(editUrl) && !StringUtil.isEmpty(urlCopy) && editUrl.equals(urlCopy)) {
            //内容完全相等，不再提示粘贴内容
            return;
        }
        // An empty clipboard shows no dialog.
        if (!StringUtil.isEmpty(urlCopy)) {
            //系统粘贴板有内容调用。对话框询问是否提取
            final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
            myAlertDialog.setTitle("提取粘贴的链接");
            myAlertDialog.setMessage(urlCopy);
            myAlertDialog.setPositiveButton("提取", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    url_editText.setText(urlCopy);
                    myAlertDialog.dismiss();

                    // Accepting fills the box and starts the quota check right away, without the
                    // submit button.
                    urlContentResult = urlCopy;
                    reqUserInfo();
                }
            });

            myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();
                }
            });
            myAlertDialog.show();


        }
    }

    /**
     * ​编辑框输入内容，返回结果调用
     */
    private void dealEditeUrlReqResult() {
        final String editUrl = url_editText.getText().toString();
        // Text of only whitespace, such as "   ", sends no request; otherwise the untrimmed text
        // is what gets submitted.
        if (StringUtil.isEmpty(editUrl) || StringUtil.isEmpty(editUrl.trim())) {
            return;
        }
        urlContentResult = editUrl;
        reqUserInfo();
    }

    /**
     * xUtils binds clicks on these six view ids to this method by annotation.
     */
    @Event(value = {R.id.btn_saveVideo,
            R.id.clear_imageButton, R.id.submit_button,
            R.id.lin_action, R.id.questionHelp_constraint, R.id.instructions_constraint})
    private void setClick(View view) {
        switch (view.getId()) {

            case R.id.btn_saveVideo:
                // Both are required because reqUpdateLocalpath reads the record id from respBean.
                if (StringUtil.isEmpty(videoLoactionPath) || respBean == null) {
                    toastShow("请先提交解析，然后保存至相册");
                    return;
                }
                // Adds the file to the gallery, then reports the local path to the server; the
                // success toast appears without waiting for that request.
                AppPathUtil.addVideoCamera(myActivity, videoLoactionPath);
                //解析保存到相册，记录到后台
                reqUpdateLocalpath();
                toastShow("保存相册成功");
                break;

            case R.id.clear_imageButton:
                url_editText.setText("");
                break;

            case R.id.submit_button:
                final String editUrl = url_editText.getText().toString();
                if (StringUtil.isEmpty(editUrl)) {
                    toastShow("请输入视频复制链接");
                    return;
                }
                urlContentResult = editUrl;
                reqUserInfo();
                break;

            case R.id.lin_action:
                learnDalogInit();
                break;
            case R.id.questionHelp_constraint:
                // Builds a folder hint such as /<package>/Movies/ for the help text.
                String movies = File.separator + x.app().getPackageName() + File.separator + Environment.DIRECTORY_MOVIES + File.separator;
                AAShowDialog.showAlert(true, myActivity, "1.您通过该本软件或其他安全软件清理了视频缓存；"
                        + " 2.相册（图库）没有及时更新，请刷新或者结束相册（图库）进程，重新打开；"
                        + "3.您还可以前往内部存储卡" + movies + "目录下查看");
                break;
            case R.id.instructions_constraint:
                // Opens the web page screen with the instructions address as bundleData and a
                // fixed title.
                Intent intent = new Intent(myActivity, WebViewActivity.class);
                intent.putExtra("mytitle", "使用说明");
                intent.putExtra("bundleData", ApiConstantParam.Html_InstructionsHtml);
                animStartActivity(intent);
                break;
        }
    }

//-------------------------------------------------权限相关---------------------------------------------------------

    void showWhy(final PermissionRequest request) {

        // The dispatcher shows this when a rationale is due; proceed repeats the system request,
        // and cancel goes to showDenied.
        final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("温馨提示");
        myAlertDialog.setMessage("我们需要您授权存储权限，将您的视频存储到本地存储卡");
        myAlertDialog.setPositiveButton("授权", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                request.proceed();
                myAlertDialog.dismiss();
            }
        });

        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                request.cancel();
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }

    // 提示用户已拒绝权限
    public void showDenied() {
        // Reached from the dispatcher after a denial that can still be asked again, or after the
        // rationale is cancelled.
        AAShowDialog.showAlert(true, myActivity, "您拒绝了存储卡读取权限，将无法正常使用视频解析功能！");
    }

    // 提示用户到设置中去打开权限
    void showNeverAskAgain() {
        // Shown when the system will no longer display its permission dialog, so the only route
        // left is the system settings page.
        final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("权限设置提示");
        myAlertDialog.setMessage("应用权限被拒绝,为了不影响您的正常使用，请在 权限 中开启对应权限");
        myAlertDialog.setPositiveButton("进入设置", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);//设置「应用信息」页
                // A package URI opens the details page of this app rather than a general settings
                // list.
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                animStartActivity(intent);
                myAlertDialog.dismiss();
            }
        });

        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }

    /**
     * Only grantResults are passed on; the dispatcher acts only when the request code is its own.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // NOTE: delegate the permission handling to the dispatcher
        WaterCoreActivityPermissionsDispatcher.onRequestPermissionsResult(WaterCoreActivity.this, requestCode, grantResults);
    }

    //----------------------------------------------------------------------------------------------------------------------


    /**
     * 解析视频后开启
     */
    private void downloadVideo() {
        // With no stored result, nothing happens.
        if (respBean != null) {
            String videoTitle = respBean.getTitle();
            String videoPhoto = respBean.getCoverUrl();
            String videoUrl = respBean.getVideoUrl();
            // downloadMovies returns the local path that the player and the save button then use.
            final HttpUtil httpUtil = new HttpUtil(this, videoUrl);
            videoLoactionPath = httpUtil.downloadMovies(myActivity);

            videoplayer.setUp(videoLoactionPath, 0, videoTitle);
            // The cover loads into the player's thumbnail through Glide.
            Glide.with(this).load(videoPhoto).into(videoplayer.thumbImageView);
            videoplayer.setVideoUrl(videoLoactionPath);
        }
    }

    /**
     * 1用户信息是否是VIP
     * ==1，2：提交解析
     * ==0，视频激励 或 购买会员
     */
    private void reqUserInfo() {
        HttpUtil httpUtil = new HttpUtil(this, ApiConstantParam.User_Get, null, true);
        httpUtil.setReqShowAlertNotBaseActivity(false);
        httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String result) {
                // The local respBean shadows the field, and parsing uses the callback's
                // dataContent. Analysis proceeds when vipFlag is "3" or vipCount or freeCount is
                // above zero; for example, vipFlag "0", vipCount 0 and freeCount 2 still proceed.
                // A null bean falls to the else branch.
                UserInfoBean respBean = FastJsonUtil.toBean(dataContent, UserInfoBean.class);
                if (respBean != null && (
                        respBean.getVipFlag().equals("3") || respBean.getVipCount() > 0 || respBean.getFreeCount() > 0)) {
                    //2，解析是否需要激励.true就存储大到SD卡
                    reqAnalyseCore();
                } else {
                    //默认没有，禁止使用看广告，
                    //需要则判断是否禁止
                    if (SpUtil.getHuaweiAdListRespBean(getApplicationContext()).getHuaweiRewardUseFlag().equals("1")) {
                        //弹窗 1、会员升级 2、视频激励
                        chooseVipAdDalog();
                    } else {
                        // Unless the stored reward-use flag is "1", the user goes straight to the
                        // payment screen.
                        goVipDatePayActivity();
                    }
                }
            }
        });
    }


    /**
     * 2，解析
     * 并显示到当前页面
     */
    private void reqAnalyseCore() {
        AnalyseVideoReqBean analyseVideoReqBean = new AnalyseVideoReqBean();
        analyseVideoReqBean.setUrlContent(urlContentResult);
        // Null until a rewarded ad completes, and never cleared in this class, so later analyses
        // resend the last id.
        analyseVideoReqBean.setAdRewardRecordId(adRewardRecordId);
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.Core_Analyse_V2, analyseVideoReqBean, true);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String result) {
                // The field takes only a successful analysis, so the save button keeps the last
                // video that was downloaded.
                AnalyseVideoResultRespBean resultBean = FastJsonUtil.toBean(dataContent, AnalyseVideoResultRespBean.class);
                // A null bean or stateCode "0" shows the server message or a fallback text. "2"
                // opens payment, "1" stores the result and downloads, and any other code does
                // nothing.
                if (resultBean != null && !resultBean.getStateCode().equals("0")) {
                    if (resultBean.getStateCode().equals("2")) {
                        //次数不够
                        //直接充值
                        goVipDatePayActivity();
                    } else if (resultBean.getStateCode().equals("1")) {
                        //请求成功
                        respBean = resultBean;
                        downloadVideo();
                    }
                } else {
                    AAShowDialog.showAlert(true, myActivity, resultBean != null ? resultBean.getMessage() : "解析失败，请重新尝试");
                }
            }
        });
    }

    /**
     * 跳转到支付页面
     */
    private void goVipDatePayActivity() {
        // Reached from the quota checks, the choice dialog and an unfinished ad.
        Intent intent = new Intent(myActivity, VipDatePayActivity.class);
        animStartActivity(intent);
    }

    /**
     * Connected in onCreate with no client callback and disconnected in onDestroy.
     */
    private MediaScannerConnection mMediaScannerConnection;

    /**
     * 解析保存到相册，记录到后台
     */
    private void reqUpdateLocalpath() {
        UpdateLocalpathReqBean updateLocalpathReqBean = new UpdateLocalpathReqBean();
        // Needs a non-null respBean, which the save button checks before calling.
        updateLocalpathReqBean.setVideoRecordId(respBean.getVideoRecordId());
        updateLocalpathReqBean.setResultLocalUrl(videoLoactionPath);
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.Record_UpdateLocalpath, updateLocalpathReqBean, true);
        // The response is ignored.
        httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String result) {
            }
        });
    }

    //---------------------------------------------------弹窗---------------------------------------------------------
    private void learnDalogInit() {
        // 1，图标+文字“点击右上角分享”
        //2，图片、文字“回到本应用”；
        //3，图片，文字“提取成功”
        List<BannerDataBean> bannerDataBeans = new ArrayList<>();
        // Three how-to slides, each an image resource and a caption, in display order.
        BannerDataBean bannerDataBean1 = new BannerDataBean(R.mipmap.icon_learn_banner1, null, "打开视频平台点击分享，找到类似页面复制链接", null);
        BannerDataBean bannerDataBean2 = new BannerDataBean(R.mipmap.icon_learn_banner2, null, "回到应用系统自动填填充链接，或手动粘贴", null);
        BannerDataBean bannerDataBean3 = new BannerDataBean(R.mipmap.icon_learn_banner3, null, "系统自动处理，即可保存至本地相册", null);
        bannerDataBeans.add(bannerDataBean1);
        bannerDataBeans.add(bannerDataBean2);
        bannerDataBeans.add(bannerDataBean3);
        BannerLearnAdapter bannerExtraAdapter = new BannerLearnAdapter(bannerDataBeans);
        bannerExtraAdapter.addContext(myActivity);
        // The positive button only closes the dialog.
        final MyBannerAlertDialog myBannerAlertDialog = new MyBannerAlertDialog(myActivity, bannerExtraAdapter);
        myBannerAlertDialog.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myBannerAlertDialog.dismiss();
            }
        });
        myBannerAlertDialog.show();
    }

    //---------------------------------------------激励广告请求VIP--------------------------------------------------------
    public RewardVideoAd mRewardVideoAd;

    /**
     * 激励视频广告。
     * RewardVideoAd 构造时，第三个参数addExtra如果填true，则代表展现广告时自带灰色蒙层（如果物料支持），如填False，则代表展现广
     * 告时不带灰色蒙层。默认false。
     */
    public void loadRewardAd() {
        //激励广告adId
        String huaweiRewardAdid = SpUtil.getHuaweiAdListRespBean(this).getHuaweiRewardAdid();
        // The ad unit id comes from stored ad settings; passing this activity as the listener
        // routes the callbacks below here. Loading in initData lets the ad be ready before it is
        // asked for.
        mRewardVideoAd = new RewardVideoAd(this, huaweiRewardAdid, this, true);
        mRewardVideoAd.load();
    }

    public void showRewardAd() {
        // A ready ad shows at once; otherwise the request is remembered and a reload is started.
        if (mRewardVideoAd != null && mRewardVideoAd.isReady()) {
            mRewardVideoAd.show();
        } else {
            // 未就绪时重新加载，缓存成功后展示
            showAfterLoad = true;
            mRewardVideoAd.load();
        }
    }

    /**
     * Set when the user asks for the ad before it is loaded; onVideoDownloadSuccess then shows it.
     */
    private boolean showAfterLoad;

    /**
     * Offers three choices: close, go to payment, or watch a rewarded ad; each dismisses the
     * dialog first.
     */
    private void chooseVipAdDalog() {
        final MyChooseVipAlertDialog myChooseVipAlertDialog = new MyChooseVipAlertDialog(myActivity);

        myChooseVipAlertDialog.setPositiveButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myChooseVipAlertDialog.dismiss();
            }
        });
        myChooseVipAlertDialog.setBtnVipButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myChooseVipAlertDialog.dismiss();

                goVipDatePayActivity();
            }
        });
        myChooseVipAlertDialog.setBtnAdButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myChooseVipAlertDialog.dismiss();

                //现弹出广告
                showRewardAd();
            }
        });
        myChooseVipAlertDialog.show();
    }

    //广告浏览回调，请添加此接口才具有激励广告功能。
    @Override
    public void onAdShow() {
        Log.i(TAG, "onAdShow");
    }

    @Override
    public void onAdClick() {
        Log.i(TAG, "onAdClick");
    }

    @Override
    public void onAdFailed(String reason) {
        Log.i(TAG, "onAdFailed失败" + reason);
        //加载广告失败时，反馈给用户，并及时通过load方法重新加载广告，这样可以提高下次广告展示率；
        mRewardVideoAd.load();
    }

    //请添加此接口才具有激励广告功能。
    @Override
    public void playCompletion() {
        Log.i(TAG, "playCompletion");
        // Full playback records a reward on the server, and that request's success runs analysis
        // with the new record id.
        reqAdrewardAdd();
    }

    // 请添加此接口才具有激励广告功能。
    @Override
    public void onAdClose(float playScale) {
        // Reloads for next time. A playScale below 1.0, for example 0.6 for a partly watched ad,
        // grants nothing and sends the user to payment.
        Log.i(TAG, "onAdClose广告任务完成进度：" + playScale);
        //用户关闭广告时，及时通过load方法重新加载广告，这样可以提高下次广告展示率；
        mRewardVideoAd.load();

        //失败直接跳转
        if (playScale < 1.0) {
            toastShow("广告任务未完成");
            goVipDatePayActivity();
        }

    }

    //广告下载完成，isReady()方法会回调true
    @Override
    public void onVideoDownloadSuccess() {
        Log.i(TAG, "视频缓存成功onVideoDownloadSuccess,isReady=" + mRewardVideoAd.isReady());
        // The flag is cleared before showing so a later background reload does not pop up the ad
        // unasked.
        if (showAfterLoad) {
            showAfterLoad = false;
            mRewardVideoAd.show();
        }
    }

    // 广告下载失败
    @Override
    public void onVideoDownloadFailed() {
        // Reloading here lets a later showRewardAd find a ready ad.
        Log.i(TAG, "视频缓存失败");
        //如果视频素材下载失败，通过load及时请求下一次广告，可以提高下次广告展示率；
        mRewardVideoAd.load();
    }


    /**
     * Server id of the last reward record, sent with each analysis request.
     */
    private Integer adRewardRecordId = null;

    private void reqAdrewardAdd() {
        AddAdRewardRecordReqBean addAdReardReqBean = new AddAdRewardRecordReqBean();
        // "WATER" is the ad type stored with the record.
        addAdReardReqBean.setAdType("WATER");
        HttpUtil httpUtil = new HttpUtil(this, ApiConstantParam.adreward_add, addAdReardReqBean, true);
        httpUtil.setReqShowAlertNotBaseActivity(false);
        httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String result) {
                AdRewardRecord respBean = FastJsonUtil.toBean(dataContent, AdRewardRecord.class);
                // The stored id is sent by the analysis request that follows.
                adRewardRecordId = respBean.getId();
                reqAnalyseCore();
            }
        });
    }

    //-----------------------------------------------------------------------------------------------------
}
