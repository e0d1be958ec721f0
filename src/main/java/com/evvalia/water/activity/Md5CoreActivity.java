package com.evvalia.water.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.frank.ffmpeg.MD5VideoUtil;
import com.frank.ffmpeg.handler.FFmpegHandler;
import com.evvalia.water.R;
import com.evvalia.water.adapter.BannerLearnAdapter;
import com.evvalia.water.bean.AdRewardRecord;
import com.evvalia.water.bean.AddAdRewardRecordReqBean;
import com.evvalia.water.bean.BannerDataBean;
import com.evvalia.water.bean.SaveVideoMd5RecordResqBean;
import com.evvalia.water.bean.UserInfoBean;
import com.evvalia.water.bean.VideoMd5RecordSaveReqBean;
import com.evvalia.water.dialog.AALoadingDialog;
import com.evvalia.water.dialog.AAMyAlertDialog;
import com.evvalia.water.dialog.AAShowDialog;
import com.evvalia.water.dialog.MyBannerAlertDialog;
import com.evvalia.water.dialog.MyChooseVipAlertDialog;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.AppPathUtil;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.SpUtil;
import com.evvalia.water.utils.StringUtil;
import com.evvalia.water.widget.MyJCVideoPlayerStandard;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import permissions.dispatcher.PermissionRequest;

/**
 * Md5核心处理
 */
@ContentView(R.layout.activity_md5_core)
public class Md5CoreActivity extends BaseFragmentActivity implements RewardVideoAd.RewardVideoAdListener {
    private static final String TAG = "Md5CoreActivity";
    @ViewInject(R.id.question_textView)
    TextView question_textView;
    @ViewInject(R.id.add_textView)
    TextView add_textView;
    @ViewInject(R.id.img_addVideo)
    ImageView img_addVideo;
    @ViewInject(R.id.videoplayer)
    private MyJCVideoPlayerStandard videoplayer;
    @ViewInject(R.id.next_bnt)
    Button next_bnt;
    private String VIDEOPATH = "";//视频文件路径

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FFmpegHandler.MSG_BEGIN:
                    aaLoadingDialog = new AALoadingDialog(myActivity);
                    aaLoadingDialog.setMsg("视频加密耗时长，请耐心等待");
                    aaLoadingDialog.show();
                    break;
                case FFmpegHandler.MSG_FINISH:
                    String newFilePath = resultMap.get("newFilePath");
                    Map<String, String> map = MD5VideoUtil.md5VideoFileResult(VIDEOPATH, newFilePath);
                    map.put("newFilePath", newFilePath);

                    AppPathUtil.addVideoCamera(myActivity, newFilePath);
                    aaLoadingDialog.dismiss();
                    reqSave(map);
                    break;
            }
        }
    };
    private FFmpegHandler ffmpegHandler = null;
    private AALoadingDialog aaLoadingDialog = null;
    private Map<String, String> resultMap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initView() {
        mTitleBar.getTitle().setText(R.string.title_md5core);
        videoplayer.fullscreenButton.setVisibility(View.GONE);
        videoplayer.setVideoUrl(VIDEOPATH);
        videoplayer.setActivity(myActivity);
        videoplayer.setVisibility(View.GONE);
        add_textView.setVisibility(View.VISIBLE);
        img_addVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void reqData() {
    }

    @Override
    public void initData() {
        loadRewardAd();
    }

    @Event(value = {R.id.img_addVideo, R.id.question_textView, R.id.next_bnt})
    private void setClick(View view) {
        switch (view.getId()) {
            case R.id.question_textView:
                learnDalogInit();
                break;
            case R.id.next_bnt:
                if (StringUtil.isEmpty(VIDEOPATH)) {
                    AAShowDialog.showAlert(true, myActivity, "请先添加视频");
                    return;
                }
                reqUserInfo();
                break;
            case R.id.img_addVideo:
                Md5CoreActivityPermissionsDispatcher.choiceVideoWithPermissionCheck(Md5CoreActivity.this);
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        //返回全屏处理
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    //操作指南
    private void learnDalogInit() {
        List<BannerDataBean> list = new ArrayList<>();

        BannerDataBean beforeBean = new BannerDataBean(R.mipmap.befor_md5, null, "" +
                "<h3>视频MD5是什么？</h3>" +
                "短视频MD5值类似人类的身份证，每个MD5值对于视频本身都是独一无二的，<u>平台自有系统通过判断MD5值是验证视频是否重复的重要手段之一!</u>" +
                "<h3>修改前，上传视频原创是别人的（如下图）</h3>" +
                "", null);
        BannerDataBean afterBean = new BannerDataBean(R.mipmap.after_md5, null, "" +
                "<h3>修改视频MD5有什么用？</h3>" +
                "一个视频上传到抖音是，系统会读取视频的MD5和数据库中的对比，如果发现一只判定视频为抄袭。<u>修改MD5能更好的帮助自己做原创更容易上热门!</u>" +
                "<h3>修改后，上传视频原创是自己的（如下图）</h3>" +
                "", null);

        list.add(beforeBean);
        list.add(afterBean);

        BannerLearnAdapter bannerLearnAdapter = new BannerLearnAdapter(list);
        bannerLearnAdapter.addContext(myActivity);

        final MyBannerAlertDialog myBannerAlertDialog = new MyBannerAlertDialog(myActivity, bannerLearnAdapter);
        myBannerAlertDialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myBannerAlertDialog.dismiss();
            }
        });
        myBannerAlertDialog.show();
    }

    //申请相册权限
    public void choiceVideo() {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 66);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 66 && resultCode == RESULT_OK && null != data) {
            Uri selectedVideo = data.getData();
            String[] filePathColumn = {MediaStore.Video.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedVideo, filePathColumn, null, null, null);
            // A provider may give no cursor, no row or no path column: the pick then names no file.
            String path = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
            if (path == null) {
                AAShowDialog.showAlert(true, myActivity, "您选择视频不存在，重新进入选择");
                return;
            }
            VIDEOPATH = path;

            playVideo();
        }
    }

    /**
     * 加载视频，并播放
     */
    public void playVideo() {
        videoplayer.setVisibility(View.VISIBLE);
        add_textView.setVisibility(View.GONE);
        img_addVideo.setVisibility(View.GONE);
        File local = new File(VIDEOPATH);
        videoplayer.setUp(VIDEOPATH, 0, local.getName());
        videoplayer.setVideoUrl(VIDEOPATH);
    }

    public void md5File() {
        if (StringUtil.isEmpty(VIDEOPATH)) {
            AAShowDialog.showAlert(true, myActivity, "请先添加视频");
            return;
        }
        if (new File(VIDEOPATH).exists()) {
            ffmpegHandler = new FFmpegHandler(mHandler);
            resultMap = MD5VideoUtil.md5VideoFile(VIDEOPATH, ffmpegHandler);
            if (resultMap == null) {
                AAShowDialog.showAlert(true, myActivity, "解析失败，请重新尝试");
            }
        } else {
            AAShowDialog.showAlert(true, myActivity, "您选择视频不存在，重新进入选择");
        }
    }

    public void showRationale(final PermissionRequest request) {
        final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("温馨提示");
        myAlertDialog.setMessage("我们需要您授权存储卡读取权限，将您的视频进行读取操作");

        myAlertDialog.setPositiveButton("授权", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 授权
                request.proceed();
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 取消授权
                request.cancel();
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }

    public void showDenied() {
        AAShowDialog.showAlert(false, myActivity, "您拒绝了存储卡读取权限，将无法正常使用视频修改功能！");
    }

    public void showNeverAskAgain() {
        final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("权限设置提示");
        myAlertDialog.setMessage("应用权限被拒绝,为了不影响您的正常使用，请在 权限 中开启对应权限");
        myAlertDialog.setPositiveButton("进入设置", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转应用设置界面,进入权限管理
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Md5CoreActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 用户信息查询请求，判断开通用户
     */
    private void reqUserInfo() {
        HttpUtil httpUtil = new HttpUtil(this, ApiConstantParam.User_Get, null, true);
        httpUtil.setReqShowAlertNotBaseActivity(false);
        httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String result) {
                UserInfoBean userInfoBean = FastJsonUtil.toBean(dataContent, UserInfoBean.class);
                if (userInfoBean != null && (userInfoBean.getVipFlag().equals("3") || userInfoBean.getVipCount() > 0 || userInfoBean.getFreeCount() > 0)) {
                    beginMd5File();
                } else {
                    //查询广告配置，进行是否广告填加,
                    if (SpUtil.getHuaweiAdListRespBean(getApplicationContext()).getHuaweiRewardUseFlag().equals("1")) {
                        chooseVipAdDalog();
                    } else {
                        goVipDatePayActivity();
                    }
                }
            }
        });
    }

    private void beginMd5File() {
        Md5CoreActivityPermissionsDispatcher.md5FileWithPermissionCheck(Md5CoreActivity.this);
    }

    private void goVipDatePayActivity() {
        Intent intent = new Intent(myActivity, VipDatePayActivity.class);
        animStartActivity(intent);
    }

    /**
     * md5记录保存请求
     */
    private void reqSave(final Map<String, String> resultMap) {
        VideoMd5RecordSaveReqBean videoMd5RecordSaveReqBean = new VideoMd5RecordSaveReqBean();
        videoMd5RecordSaveReqBean.setOldLocalUrl(VIDEOPATH);
        videoMd5RecordSaveReqBean.setOldMd5Str(resultMap.get("beforeMd5"));
        videoMd5RecordSaveReqBean.setNewMd5Str(resultMap.get("afterMd5"));
        videoMd5RecordSaveReqBean.setAdRewardRecordId(adRewardRecordId);

        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.MD5Record_SaveV2, videoMd5RecordSaveReqBean, true);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String result) {

                SaveVideoMd5RecordResqBean saveVideoMd5RecordResqBean = FastJsonUtil.toBean(dataContent, SaveVideoMd5RecordResqBean.class);
                if (saveVideoMd5RecordResqBean.getStateCode().equals("2")) {
                    goVipDatePayActivity();
                } else if (saveVideoMd5RecordResqBean.getStateCode().equals("1")) {
                    int md5RecordId = saveVideoMd5RecordResqBean.getMd5RecordId();
                    Intent intent = new Intent(myActivity, Md5ResultDisplayActivity.class);
                    intent.putExtra("md5RecordId", md5RecordId);
                    intent.putExtra("fileSize", resultMap.get("fileSize"));
                    intent.putExtra("fileTime", resultMap.get("fileTime"));
                    intent.putExtra("beforeMd5", resultMap.get("beforeMd5"));
                    intent.putExtra("afterMd5", resultMap.get("afterMd5"));
                    intent.putExtra("newFilePath", resultMap.get("newFilePath"));
                    animStartActivity(intent);
                }
            }
        });
    }

    /**
     * 广告还是购买 controller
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
                showRewardAd();
            }
        });
        myChooseVipAlertDialog.show();

    }

    //------广告功能-----------------------------------------
    public RewardVideoAd mRewardVideoAd;

    /**
     * 广告加载
     */
    public void loadRewardAd() {
        String adId = SpUtil.getHuaweiAdListRespBean(this).getHuaweiRewardAdid();
        mRewardVideoAd = new RewardVideoAd(this, adId, this, true);
        //调用load函数后，视频素材将开始加载
        mRewardVideoAd.load();
    }

    /**
     * 广告显示
     */
    public void showRewardAd() {
        boolean isReady = mRewardVideoAd != null && mRewardVideoAd.isReady();
        if (isReady) {
            //调用show函数，将立即展示广告
            mRewardVideoAd.show();
        } else {
            // 广告未就绪时，重新加载视频素材，缓存成功后展示
            showAfterLoad = true;
            mRewardVideoAd.load();
        }
    }

    /**
     * Set when the user asks for the ad before it is loaded; onVideoDownloadSuccess then shows it.
     */
    private boolean showAfterLoad;

    @Override // RewardVideoAd.RewardVideoAdListener
    public void onAdShow() {
        Log.i(TAG, "onAdShow");

    }

    @Override // RewardVideoAd.RewardVideoAdListener
    public void onAdClick() {
        Log.i(TAG, "onAdClick");
    }

    //关闭视频
    @Override // RewardVideoAd.RewardVideoAdListener
    public void onAdClose(float progress) {
        Log.i(TAG, "onAdClose广告任务完成进度：" + progress);
        mRewardVideoAd.load();
        if (progress < 1.0) {
            toastShow("广告任务未完成");
            goVipDatePayActivity();
        }
    }

    @Override // RewardVideoAd.RewardVideoAdListener
    public void onAdFailed(String reason) {
        Log.i(TAG, "onAdFailed失败" + reason);
        mRewardVideoAd.load();
    }

    @Override // RewardVideoAd.RewardVideoAdListener
    public void onVideoDownloadSuccess() {
        Log.i(TAG, "视频缓存成功onVideoDownloadSuccess,isReady=" + mRewardVideoAd.isReady());
        if (showAfterLoad) {
            showAfterLoad = false;
            mRewardVideoAd.show();
        }
    }

    @Override // RewardVideoAd.RewardVideoAdListener
    public void onVideoDownloadFailed() {
        Log.i(TAG, "视频缓存失败");
        // 视频缓存失败
        mRewardVideoAd.load();
    }

    @Override // RewardVideoAd.RewardVideoAdListener
    public void playCompletion() {//播放完成
        Log.i(TAG, "playCompletion");
        reqAdrewardAdd();
    }

    //广告记录
    private void reqAdrewardAdd() {
        AddAdRewardRecordReqBean addAdRewardRecordReqBean = new AddAdRewardRecordReqBean();
        addAdRewardRecordReqBean.setAdType("MD5");

        HttpUtil httpUtil = new HttpUtil(this, ApiConstantParam.adreward_add, addAdRewardRecordReqBean, true);
        httpUtil.setReqShowAlertNotBaseActivity(false);
        httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String result) {
                AdRewardRecord adRewardRecord = FastJsonUtil.toBean(dataContent, AdRewardRecord.class);

                adRewardRecordId = adRewardRecord.getId();
                beginMd5File();
            }
        });
    }
    private Integer adRewardRecordId=null;
}
