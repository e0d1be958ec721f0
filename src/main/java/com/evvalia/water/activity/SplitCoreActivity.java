package com.evvalia.water.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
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

@ContentView(R.layout.activity_split_core)
public class SplitCoreActivity extends BaseFragmentActivity implements RewardVideoAd.RewardVideoAdListener {
	private static final String TAG = "SplitCoreActivity";

	private String VIDEOPATH = "";

	@ViewInject(R.id.videoplayer)
	private MyJCVideoPlayerStandard videoplayer;
	@ViewInject(R.id.question_textView)
	TextView question_textView;
	@ViewInject(R.id.add_textView)
	TextView add_textView;
	@ViewInject(R.id.next_bnt)
	Button next_bnt;
	@ViewInject(R.id.img_addVideo)
	ImageView img_addVideo;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FFmpegHandler.MSG_FINISH:
				String newFilePath = resultMap.get("newFilePath");
				//解析的新视频文件添加到相册
				AppPathUtil.addVideoCamera(myActivity, newFilePath);
				//隐藏提示对话框
				aaLoadingDialog.dismiss();
				//记录视频MD5
				reqSave(resultMap);
				break;
			case FFmpegHandler.MSG_BEGIN:
				//显示提示对话框
				aaLoadingDialog = new AALoadingDialog(myActivity);
				aaLoadingDialog.setMsg("视频提取耗时长，请耐心等待");
				aaLoadingDialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reqData();
	}

	@Override
	public void initView() {
		mTitleBar.getTitle().setText(R.string.title_splitcore);
		videoplayer.fullscreenButton.setVisibility(View.GONE);
		videoplayer.setVideoUrl(VIDEOPATH);
		videoplayer.setActivity(myActivity);
		videoplayer.setVisibility(View.GONE);
		add_textView.setVisibility(View.VISIBLE);
		img_addVideo.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		loadRewardAd();
	}

	@Override
	public void initListener() {

	}

	@Override
	public void reqData() {

	}

	@Event({ R.id.img_addVideo, R.id.question_textView, R.id.next_bnt })
	private void setClick(View v) {
		switch (v.getId()) {
		case R.id.img_addVideo:
			SplitCoreActivityPermissionsDispatcher.choiceVideoWithPermissionCheck(this);
			break;
		case R.id.question_textView:
			learnDalogInit();
			break;
		case R.id.next_bnt:
			if (StringUtil.isEmpty(VIDEOPATH)) {
				AAShowDialog.showAlert(true, myActivity, "请先添加视频");
				return;
			}
			//判断用户是否是vip MD5处理
			try {
				reqUserInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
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
		if (JCVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	// 弹出对话框 如何学习视频修改脚本
	private void learnDalogInit() {
		List<BannerDataBean> bannerData = new ArrayList<>();
		String html = "<h3>视频MD5是什么？</h3>" + "短视频MD5值类似人类的身份证，" + "每个MD5值对于视频本身都是独一无二的，"
				+ "<u>平台自有系统通过判断MD5值是验证视频是否重复的重要手段之一!</u>"
				+ "<h3>修改前，上传视频原创是别人的（如下图）</h3>";

		String html2 = "<h3>修改视频MD5有什么用？</h3>" + "一个视频上传到抖音是，系统会读取视频的MD5和数据库中的对比，"
				+ "如果发现一只判定视频为抄袭。<u>修改MD5能更好的帮助自己做原创更容易上热门!</u>"
				+ "<h3>修改后，上传视频原创是自己的（如下图）</h3>";

		BannerDataBean beforeMd5 = new BannerDataBean(R.mipmap.befor_md5, null, html, null);
		BannerDataBean afterMd5 = new BannerDataBean(R.mipmap.after_md5, null, html2, null);
		bannerData.add(beforeMd5);
		bannerData.add(afterMd5);
		BannerLearnAdapter bannerLearnAdapter = new BannerLearnAdapter(bannerData);
		bannerLearnAdapter.addContext(myActivity);

		final MyBannerAlertDialog myAlertDialog = new MyBannerAlertDialog(myActivity, bannerLearnAdapter);
		myAlertDialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});
		myAlertDialog.show();

	}

	// 选择视频
	public void choiceVideo() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 66);
	}

	// 打开本地相册数据处理
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 66 && resultCode == RESULT_OK) {
			if (data != null) {
				Uri videoUri = data.getData();
				String[] mediaColumns = { MediaStore.Video.Media.DATA };
				Cursor cursor = getContentResolver().query(videoUri, mediaColumns, null, null, null);
				// A provider may give no cursor, no row or no path column: the pick then names no file.
				String path = null;
				if (cursor != null) {
					try {
						int columnIndex = cursor.getColumnIndex(mediaColumns[0]);
						if (cursor.moveToFirst() && columnIndex >= 0) {
							path = cursor.getString(columnIndex); // 文件路径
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
	}

	// 播放视频
	public void playVideo() {
		videoplayer.setVisibility(View.VISIBLE);
		add_textView.setVisibility(View.GONE);
		img_addVideo.setVisibility(View.GONE);
		videoplayer.setUp(VIDEOPATH, 0, new File(VIDEOPATH).getName());
		videoplayer.setVideoUrl(VIDEOPATH);
	}

	// 视频Md5处理
	public void md5File() {
		if (StringUtil.isEmpty(VIDEOPATH)) {
			AAShowDialog.showAlert(true, myActivity, "请先添加视频");
			return;
		}

		File f = new File(VIDEOPATH);
		if (!f.exists()) {
			AAShowDialog.showAlert(true, myActivity, "您选择视频不存在，重新进入选择");
			return;
		}

		// 解析视频
		ffmpegHandler = new FFmpegHandler(mHandler);
		resultMap = MD5VideoUtil.splitVideoFile(VIDEOPATH, ffmpegHandler);
		if (resultMap == null) {
			AAShowDialog.showAlert(true, myActivity, "解析失败，请重新尝试");
			return;
		}
	}

	/**
	 * SplitCoreActivityPermissionsDispatcher类中动态申请权限
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		SplitCoreActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * 用户之前已经拒绝过该权限，
	 * 之后再申请该权限时给一个提示告知用户为何需要该权限
	 * @param request
	 */
	public void showRationale(final PermissionRequest request) {
		final AAMyAlertDialog alertDialog = new AAMyAlertDialog(myActivity);
		alertDialog.setTitle("温馨提示");
		alertDialog.setMessage("我们需要您授权存储卡读取权限，将您的视频进行读取操作");
		alertDialog.setPositiveButton("授权", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request.proceed();// 申请对应的权限
				alertDialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request.cancel();
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * 用户不允许，则不再询问
	 */
	// 申请权限被拒绝，并且不再提醒
	public void showNeverAskAgain() {
		final AAMyAlertDialog alertDialog = new AAMyAlertDialog(myActivity);
		alertDialog.setTitle("权限设置提示");
		alertDialog.setMessage("应用权限被拒绝,为了不影响您的正常使用，请在 权限 中开启对应权限");
		alertDialog.setPositiveButton("进入设置", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				animStartActivity(intent);
				alertDialog.dismiss();
			}
		});
		alertDialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		alertDialog.show();
	}

	/**
	 * 用户拒绝该权限 
	 */
	//申请权限被拒绝。
	public void showDenied() {
		AAShowDialog.showAlert(false, myActivity, "您拒绝了存储卡读取权限，将无法正常使用视频修改功能！");
	}

	//////////////////////华为广告逻辑部分///////////////////////////////////////////

	public RewardVideoAd mRewardVideoAd;
	private AALoadingDialog aaLoadingDialog = null;
	private Map<String, String> resultMap = null;
	private FFmpegHandler ffmpegHandler = null;
	private Integer adRewardRecordId = null;

	private void reqUserInfo() {
		HttpUtil httpUtil = new HttpUtil(SplitCoreActivity.this, ApiConstantParam.User_Get, null, true);
		httpUtil.setReqShowAlertNotBaseActivity(false);
		httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
			public void onMySuccess(String response) {
				UserInfoBean userInfoBean = FastJsonUtil.toBean(dataContent, UserInfoBean.class);
				if (userInfoBean != null && (userInfoBean.getVipFlag().equals("3") || userInfoBean.getVipCount().intValue() > 0 || userInfoBean.getFreeCount().intValue() > 0)) {

					beginMd5File();
				} else {
					//如果开启视频奖励
					String huaweiRewardUseFlag = SpUtil.getHuaweiAdListRespBean(SplitCoreActivity.this.getApplicationContext()).getHuaweiRewardUseFlag();
					if (huaweiRewardUseFlag.equals("1")) {
						//显示vip和激励广告提示dalog
						chooseVipAdDalog();
					} else {
						goVipDatePayActivity();
					}

				}
			}
		});
	}

	/**
	 * MD5修改
	 */
	private void beginMd5File() {
		SplitCoreActivityPermissionsDispatcher.md5FileWithPermissionCheck(this);
	}

	//***激励广告***
	//跳转vip购买页面
	private void goVipDatePayActivity() {
		Intent intent = new Intent(myActivity, VipDatePayActivity.class);
		animStartActivity(intent);
	}

	//请求服务器   记录MD5处理日志
	private void reqSave(Map<String, String> resultMap) {
		final VideoMd5RecordSaveReqBean vReqBean = new VideoMd5RecordSaveReqBean();
		vReqBean.setOldLocalUrl(VIDEOPATH);
		vReqBean.setOldMd5Str(resultMap.get("beforeMd5"));
		vReqBean.setNewMd5Str(resultMap.get("afterMd5"));
		//广告记录id
		vReqBean.setAdRewardRecordId(adRewardRecordId);

		HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.MD5Record_SaveV2, vReqBean, true);
		httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
			public void onMySuccess(String response) {
				SaveVideoMd5RecordResqBean saveVideoMd5RecordResqBean = FastJsonUtil.toBean(dataContent, SaveVideoMd5RecordResqBean.class);
				if (saveVideoMd5RecordResqBean.getStateCode().equals("2")) {
					goVipDatePayActivity();
				} else if (saveVideoMd5RecordResqBean.getStateCode().equals("1")) {
					final int md5RecordId = saveVideoMd5RecordResqBean.getMd5RecordId();
					Intent intent = new Intent(myActivity, SplitResultDisplayActivity.class);
					intent.putExtra("md5RecordId", md5RecordId);
					intent.putExtra("newFilePath", resultMap.get("newFilePath"));
					animStartActivity(intent);
				}
			}
		});
	}

	//加载激励视频广告
	public void loadRewardAd() {
		String adId = SpUtil.getHuaweiAdListRespBean(this).getHuaweiRewardAdid();

		mRewardVideoAd = new RewardVideoAd(this, adId, this, true);
		mRewardVideoAd.load();
	}

	//显示激励广告
	public void showRewardAd() {
		boolean isReady = mRewardVideoAd != null && mRewardVideoAd.isReady();
		if (isReady) {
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

	private void chooseVipAdDalog() {
		final MyChooseVipAlertDialog myAlertDialog = new MyChooseVipAlertDialog(myActivity);
		myAlertDialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
			}
		});

		//vip
		myAlertDialog.setBtnVipButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				goVipDatePayActivity();
			}
		});

		//广告
		myAlertDialog.setBtnAdButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myAlertDialog.dismiss();
				showRewardAd();
			}
		});
		myAlertDialog.show();

	}

	//添加激励广告记录
	private void reqAdrewardAdd() {
		AddAdRewardRecordReqBean addAdRewardRecordReqBean = new AddAdRewardRecordReqBean();
		addAdRewardRecordReqBean.setAdType("SPLITVIDEO");

		HttpUtil httpUtil = new HttpUtil(SplitCoreActivity.this, ApiConstantParam.adreward_add, addAdRewardRecordReqBean, true);
		httpUtil.setReqShowAlertNotBaseActivity(false);

		httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
			public void onMySuccess(String response) {
				AdRewardRecord adRewardRecord = FastJsonUtil.toBean(dataContent, AdRewardRecord.class);
				adRewardRecordId = adRewardRecord.getId();

				//MD5文件处理
				beginMd5File();
			}
		});
	}

	//广告状态回调
	/**
	 * This event occurs when a video ad comes into view.
	 **/
	@Override
	public void onAdShow() {
		Log.i(TAG, "onAdShow");

	}

	/**
	 * This event occurs when a video ad is clicked.
	 **/
	@Override
	public void onAdClick() {
		Log.i(TAG, "onAdClick");
	}

	/* This event occurs when a video ad is closed. 
	 * 该视频是否从开始至结束完整播放。<1为未完整播放，1为完整播放>
	 * floatParam < 1 if the video was not played completely.
	 * floatParam = 1 if the video was played completely.
	 * */
	@Override
	public void onAdClose(float progress) {//progress 该视频播放至百分之几
		Log.i(TAG, "onAdClose广告任务完成进度：" + progress);
		mRewardVideoAd.load();
		if (progress < 1.0) {
			toastShow("广告任务未完成");
			//跳转vip购买界面
			goVipDatePayActivity();
		}
	}

	/**
	 * This event occurs when the video ad is broken because of errors occurred during loading.
	 **/
	@Override
	public void onAdFailed(String errorCode) {
		Log.i(TAG, "onAdFailed失败" + errorCode);
		mRewardVideoAd.load();
	}

	/**This event occurs when a video ad is loaded.
	 * Video ad can be played after caching is successfully*/
	@Override
	public void onVideoDownloadSuccess() {
		Log.i(TAG, "视频缓存成功onVideoDownloadSuccess,isReady=" + mRewardVideoAd.isReady());
		if (showAfterLoad) {
			showAfterLoad = false;
			mRewardVideoAd.show();
		}

	}

	/**This event occurs when the ad video is not loaded.
	 * When an error occurs in a video ad download, the ad is requested again.*/
	@Override
	public void onVideoDownloadFailed() {
		Log.i(TAG, "视频缓存失败");
		mRewardVideoAd.load();

	}

	/**This event occurs when the ad video is playback completed.*/
	@Override
	public void playCompletion() {
		//如果看完视频    看完视频添加广告记录

		Log.i(TAG, "playCompletion");
		//看完视频添券
		reqAdrewardAdd();
	}
}
