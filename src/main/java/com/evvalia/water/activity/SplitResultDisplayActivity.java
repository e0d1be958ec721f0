/*
 * Shows a processed video whose path and record id arrive as intent extras, lets the user save it
 * to the gallery, and reports the saved path to the server. onCreate asks for storage read and
 * write permission through SplitResultDisplayActivityPermissionsDispatcher. The dispatcher then
 * calls back into reqPermissionData, showRationale, showDenied or showNeverAskAgain, depending on
 * the outcome. initView stores md5RecordId and newFilePath, which playVideo, saveCamera and
 * reqUpdateLocalpath read later, so those fields hold their extras only once initView has run. All
 * playback is released whenever the screen pauses.
 */
package com.evvalia.water.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evvalia.water.R;
import com.evvalia.water.bean.UpdateVideoMd5RecordReqBean;
import com.evvalia.water.dialog.AAMyAlertDialog;
import com.evvalia.water.dialog.AAShowDialog;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.AppPathUtil;
import com.evvalia.water.utils.StringUtil;
import com.evvalia.water.widget.MyJCVideoPlayerStandard;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import permissions.dispatcher.PermissionRequest;

@ContentView(R.layout.activity_splitresult_display)
public class SplitResultDisplayActivity extends BaseFragmentActivity {

    @ViewInject(R.id.videoplayer)
    private MyJCVideoPlayerStandard videoplayer;
    @ViewInject(R.id.instructions_constraint)
    private ConstraintLayout instructions_constraint;
    @ViewInject(R.id.save_bnt)
    private Button save_bnt;

    /**
     * Stays 0 when the intent carries no md5RecordId extra, and that 0 is then sent as it is in
     * the update request.
     */
    private int md5RecordId=0;
    /**
     * Null when the extra is absent; playVideo then skips setup, while saveCamera still passes the
     * null on to the gallery copy and the server request.
     */
    private String newFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
        // Runs after super.onCreate so the activity exists when the dispatcher checks or requests
        // permissions; if permission is already held, the dispatcher goes straight to the empty
        // reqPermissionData.
        SplitResultDisplayActivityPermissionsDispatcher.reqPermissionDataWithPermissionCheck(this);
    }

    @Override
    public void initView() {
        mTitleBar.getTitle().setText(R.string.title_splitResult);
        md5RecordId = getIntent().getIntExtra("md5RecordId",0);
        newFilePath = getIntent().getStringExtra("newFilePath");

        // Hiding the fullscreen button keeps playback inside this layout.
        videoplayer.fullscreenButton.setVisibility(View.GONE);
        videoplayer.setVideoUrl(newFilePath);
        videoplayer.setActivity(myActivity);

        // Runs after setVideoUrl and setActivity, so the player already has its source and host
        // activity when playVideo calls setUp.
        playVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing every JCVideoPlayer on pause stops playback when the user leaves, including
        // when the instructions or Md5CoreActivity screens are opened.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open; only otherwise
        // does the normal back behaviour run.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * One handler for three clickable views, wired by the xUtils Event annotation;
     * countmd5_constraint has no field here but still sends its clicks to this method.
     */
    @Event({R.id.countmd5_constraint, R.id.instructions_constraint,R.id.save_bnt})
    private void setClick(View view){
        switch (view.getId()){
            case R.id.save_bnt:
                saveCamera();
                break;
            case R.id.instructions_constraint:
                Intent intent2 = new Intent(myActivity, WebViewActivity.class);
                intent2.putExtra("mytitle","使用说明");
                // The instructions page opens in WebViewActivity, with a fixed title and the page
                // constant passed under the bundleData key.
                intent2.putExtra("bundleData", ApiConstantParam.Html_InstructionsHtml);
                animStartActivity(intent2);
                break;
            case R.id.countmd5_constraint:
                animStartActivity(new Intent(myActivity,Md5CoreActivity.class));
                break;
        }
    }

    /**
     * 播放视频
     */
    public  void playVideo(){
        // No path extra gives no file.
        File file=newFilePath==null?null:new File(newFilePath);
        // file.exists() is reached only when StringUtil.isEmpty reports a non-empty path; a path
        // that names no existing file leaves the player without setUp.
        if(!StringUtil.isEmpty(newFilePath)&&file.exists()){
            videoplayer.setUp(newFilePath,0, file.getName());
            videoplayer.setVideoUrl(newFilePath);
        }
    }

    /**
     * Copies the video to the gallery and shows the success toast at once, then reports the path;
     * the toast does not wait for the server reply.
     */
    public void saveCamera() {
        AppPathUtil.addVideoCamera(myActivity,newFilePath);
        toastShow("已保存至相册");
        reqUpdateLocalpath();
    }

    /**
     * Sends the record id together with the new local path so the server record can refer to this
     * file; the success callback ignores the response body.
     */
    private void reqUpdateLocalpath() {
        UpdateVideoMd5RecordReqBean reqBean=new UpdateVideoMd5RecordReqBean();
        reqBean.setMd5RecordId(md5RecordId);
        reqBean.setNewLocalUrl(newFilePath);
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.MD5Record_UpdateLocalpath,reqBean,true);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String data) {

            }
        });
    }

    /**
     * The dispatcher calls this once both storage permissions are held; it does nothing further.
     */
    void reqPermissionData() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        SplitResultDisplayActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * The dispatcher shows this when the system says a rationale is due. The positive button calls
     * request.proceed, which asks the system again through the dispatcher; the negative button
     * calls request.cancel, which leads to showDenied.
     */
    void showRationale(final PermissionRequest request) {
        final AAMyAlertDialog myAlertDialog=new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("温馨提示");
        myAlertDialog.setMessage("我们需要您授权存储卡读取权限，将您的视频进行读取操作");
        myAlertDialog.setPositiveButton("授权", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.proceed();//继续请求授权
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request.cancel();//取消授权
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }

    /**
     * Reached when a request is rejected and the system would still ask again, or through Cancel
     * in the rationale dialog.
     */
    void showDenied() {
        //权限被拒绝
        AAShowDialog.showAlert(false,myActivity,"您拒绝了存储卡读取权限，将无法正常使用视频修改功能！");
    }

    /**
     * Reached when a request is rejected and no rationale is due any more, so the system prompt
     * will not appear again; the only remaining route is this app's page in system settings.
     */
    void showNeverAskAgain() {
        //权限被拒绝
        final AAMyAlertDialog myAlertDialog=new AAMyAlertDialog(myActivity);
        myAlertDialog.setTitle("权限设置提示");
        myAlertDialog.setMessage("应用权限被拒绝,为了不影响您的正常使用，请在 权限 中开启对应权限");
        myAlertDialog.setPositiveButton("进入设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package-scheme URI built from this app's package name opens the details page
                // of this app specifically.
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
     * initData, initListener and reqData are left empty; reqData is still called from onCreate.
     */
    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void reqData() {

    }
}
