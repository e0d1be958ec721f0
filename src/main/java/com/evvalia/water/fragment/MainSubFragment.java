/*
 * Runs the home screen. onCreateView inflates the layout, finds the views, and wires the four
 * feature cards to activity launches. It puts an ad view at the top of the ad container and shows
 * the consent dialog until agreement is stored. It then sends requests for the slide list, the
 * today and total counts, vip card visibility and the latest version. The request callbacks write
 * into the views found in initView, so initView must run before reqData. When the fragment is
 * shown again after being hidden, only the slides and counts are refreshed. A separate permission
 * path starts at initBaiduAd. It chains the phone-state request into the location request through
 * onRequestPermissionsResult, and writes each outcome to both the ad SDK settings and preferences.
 */
package com.evvalia.water.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.baidu.mobads.BaiduManager;
import com.baidu.mobads.MobadsPermissionSettings;
import com.evvalia.water.R;
import com.evvalia.water.activity.Md5CoreActivity;
import com.evvalia.water.activity.SplitCoreActivity;
import com.evvalia.water.activity.VipDatePayActivity;
import com.evvalia.water.activity.WaterCoreActivity;
import com.evvalia.water.adapter.BannerImageAdapter;
import com.evvalia.water.anim.NumAnim;
import com.evvalia.water.baiduad.DemoSPUtils;
import com.evvalia.water.bean.PackageOffReqBean;
import com.evvalia.water.bean.PackageOffRespBean;
import com.evvalia.water.bean.SlideBean;
import com.evvalia.water.dialog.AAMyAlertDialog;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.HttpSelectOffstatusUtil;
import com.evvalia.water.utils.MethodUtil;
import com.evvalia.water.utils.SpKey;
import com.evvalia.water.utils.SpUtil;
import com.evvalia.water.utils.StringUtil;
import com.evvalia.water.widget.AppMainTitleBar;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

/**
 * Implements View.OnClickListener so that a single onClick serves all four cards by switching on
 * the view id.
 */
public class MainSubFragment extends Fragment implements View.OnClickListener {

    protected AppMainTitleBar mTitleBar;
    protected ConstraintLayout water_card;
    protected ConstraintLayout md5_card;
    protected ConstraintLayout vip_card;
    protected ConstraintLayout split_card;
    private TextView todaynum_textView;
    /**
     * Slide carousel filled from the slide-list request. It is also moved into the ad container as
     * a fallback when the ad fails to load.
     */
    protected Banner banner;

    private TextView totalnum_textView;

    private static final String TAG = "MainSubFragment";
    private RelativeLayout mRlAdContainer;
    /**
     * These three keys serve both as preference keys in DemoSPUtils and as selectors in
     * updatePermissions, which compares them ignoring case.
     */
    private static final String KEY_PHONE_STATE = "key_phone_state";
    private static final String KEY_LOCATION = "key_location";
    private static final String KEY_APP_LIST = "key_app_list";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: initListener and the request callbacks use the fields that initView
        // assigns, so initView comes first.
        View rootView = inflater.inflate(R.layout.fragment_main_sub, container,false);
        initView(rootView);
        initListener();
        initData();//初始化数据
        reqData();//初始化数据
        return rootView;
    }

    private void initView(View itemView) {
        mTitleBar = itemView.findViewById(R.id.appmain_title_bar);
        todaynum_textView = itemView.findViewById(R.id.todaynum_textView);
        totalnum_textView = itemView.findViewById(R.id.totalnum_textView);
        banner = itemView.findViewById(R.id.banner);


        water_card = itemView.findViewById(R.id.water_card);
        md5_card = itemView.findViewById(R.id.md5_card);
        vip_card = itemView.findViewById(R.id.vip_card);
        split_card = itemView.findViewById(R.id.split_card);
        mRlAdContainer = itemView.findViewById(R.id.ad_container);
        // Sets the ad SDK's action bar theme before bindBannerView creates the ad view below.
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_BLUE_THEME);

        //华为广告记载
        String bannerAdid = SpUtil.getHuaweiAdListRespBean(getActivity()).getHuaweiBannerAdid();
        // The ad space id comes from the ad-list bean held in SpUtil and is logged before use.
        Log.i(TAG, "bannerAdid： " + bannerAdid);
        // Empties the container so the new ad view is its only child until a load failure adds the
        // banner.
        mRlAdContainer.removeAllViews();
        // Uses a 7:3 width-to-height ratio. On a 1080-pixel short side the ad is 1080 × 3 / 7 =
        // 462 pixels high, because integer division drops the fraction.
        bindBannerView(mRlAdContainer, bannerAdid, 7, 3);
    }


    private void initListener() {
        water_card.setOnClickListener(this);
        md5_card.setOnClickListener(this);
        split_card.setOnClickListener(this);
        vip_card.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each card opens its own activity with the same enter/exit animation pair. Ids not listed
        // here are ignored.
        switch (v.getId()) {
            case R.id.water_card:
                startActivity(new Intent(getActivity(), WaterCoreActivity.class));
                getActivity().overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
                break;
            case R.id.md5_card:
                startActivity(new Intent(getActivity(), Md5CoreActivity.class));
                getActivity().overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
                break;
            case R.id.split_card:
                startActivity(new Intent(getActivity(), SplitCoreActivity.class));
                getActivity().overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
                break;
            case R.id.vip_card:
                startActivity(new Intent(getActivity(), VipDatePayActivity.class));
                getActivity().overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //判断是否是隐藏
        if (!hidden) {
            reqBannerData();
            reqNumData();
        }
    }

    /**
     * Called from onCreateView. The four requests are independent, so no callback depends on
     * another.
     */
    public void reqData() {
        reqBannerData();//重新获取banner列表数据
        reqNumData();//获取最新数字
        viewVisiableContro();//接口控制
        getLastVersion(); //获取最新版本
    }

    public void initData() {
        //点同意不弹窗
        if (!SpUtil.getBool(getContext(), SpKey.AgreeAPP)) {
            dalogInit();
        }
    }

    private void viewVisiableContro() {
        // Hands HttpSelectOffstatusUtil a list that holds only vip_card, along with the host
        // activity.
        List<View> viewList = new ArrayList<>();
        viewList.add(vip_card);
        HttpSelectOffstatusUtil httpSelectOffstatusUtil = new HttpSelectOffstatusUtil();
        httpSelectOffstatusUtil.getSelectOffstatus(getActivity(), viewList);
    }

    //广告列表数据请求
    private void reqBannerData() {
        HttpUtil httpUtil = new HttpUtil(ApiConstantParam.Public_IndexSlideList);
        httpUtil.setReqShowAlertNotBaseActivity(false);
        httpUtil.sendGet(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String response) {
                // If dataContent is null or the parsed list is empty, the banner keeps whatever it
                // already shows.
                if (dataContent != null) {
                    List<SlideBean> slideBeanList = FastJsonUtil.toList(dataContent, SlideBean.class);
                    if (slideBeanList.size() > 0) {
                        initBanner(slideBeanList);
                    }
                }
            }
        });
    }

    /**
     * Runs on every successful slide refresh, so each call installs a new adapter and indicator on
     * the same banner.
     */
    private void initBanner(List<SlideBean> slideBeanList) {
        BannerImageAdapter bannerImageAdapter = new BannerImageAdapter(slideBeanList, getActivity());
        banner.setAdapter(bannerImageAdapter);
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorNormalColorRes(R.color.colorAccent);
        banner.setIndicatorSelectedColorRes(R.color.colorAccent);

        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);//指示器居中
        // Dots are spaced 5 dp apart, and the carousel advances every 5000 ms, which is 5 seconds.
        banner.setIndicatorSpace(BannerUtils.dp2px(5));
        banner.setLoopTime(5000);
        banner.setOnBannerListener(new OnBannerListener<SlideBean>() {
            @Override
            public void OnBannerClick(SlideBean data, int position) {
                Log.i("banner轮播图click事件:", position + FastJsonUtil.convertObjectToJSON(data));
                // A slide without a redirect URL does nothing when tapped. Otherwise ACTION_VIEW
                // hands the parsed URI to whichever app handles it.
                if (!StringUtil.isEmpty(data.getRedirectUrl())) {
                    Uri uri = Uri.parse(data.getRedirectUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
                }
            }

            // Only logs the new page position.
            public void onBannerChanged(int position) {
                Log.i("banner轮播图Changed事件:", position + "");
            }
        });
    }

    /**
     * Sends two separate GET requests, one for today's count and one for the total. Each parses
     * its dataContent as an integer and animates its own text view through NumAnim.
     */
    private void reqNumData() {
        HttpUtil httpUtil = new HttpUtil(ApiConstantParam.Public_AppTodayDealBaseNum);
        httpUtil.setReqShowAlertNotBaseActivity(false);
        httpUtil.sendGet(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String response) {
                NumAnim.startAnim(todaynum_textView, Integer.valueOf(dataContent));
            }
        });
        HttpUtil httpUtil1 = new HttpUtil(ApiConstantParam.Public_AppTotalDealBaseNum);
        httpUtil1.setReqShowAlertNotBaseActivity(false);
        httpUtil1.sendGet(new RequestCallBack<String>(httpUtil1) {
            @Override
            public void onMySuccess(String response) {
                NumAnim.startAnim(totalnum_textView, Integer.valueOf(dataContent));
            }
        });
    }

    private void dalogInit() {
        // The dialog text is built locally; the red line comes from the agree_tip string resource.
        final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(getActivity());
        myAlertDialog.setTitle("温馨提示");
        myAlertDialog.setMessage("欢迎使用去水印大大师！去水印是非常尊重并重视您的隐私安全和个人信息保护请您在使用本应用前" +
                "，务必仔细阅读并充分理解《用户协议》及《隐私政策》。请悉知以上内容后点击“同意”方可继续使用应用的全部功能？");
        myAlertDialog.setMessageRed(getContext().getString(R.string.agree_tip));
        myAlertDialog.setPositiveButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing AgreeAPP is what stops initData from showing this dialog on later view
                // creations.
                SpUtil.setBool(getContext(), SpKey.AgreeAPP, true);
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertDialog.dismiss();
                // Declining closes the host activity, so the app cannot be used without agreeing.
                getActivity().finish();
            }
        });
        myAlertDialog.show();
    }


    //获取最新的版本信息，然后决定是否提示更新
    private void getLastVersion() {
        // The request carries the application package name and the channel name from MethodUtil.
        PackageOffReqBean packageOffReqBean = new PackageOffReqBean();
        packageOffReqBean.setPname(x.app().getPackageName());
        packageOffReqBean.setCname(MethodUtil.getChannelName(getContext()));

        // Captured as final so the callback can compare against the installed version code.
        final int versionCode_app = MethodUtil.getVersionCode(getContext());

        HttpUtil httpUtil = new HttpUtil(getActivity(), ApiConstantParam.PackageOff_GetLastVersion, packageOffReqBean);
        httpUtil.setReqShowAlertNotBaseActivity(false);
        httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String response) {
                PackageOffRespBean bean = FastJsonUtil.toBean(dataContent, PackageOffRespBean.class);
                // Prompts only when the server version is strictly greater. For example, installed
                // 12 and server 13 shows the dialog, while server 12 or a null bean shows nothing.
                if (bean != null && bean.getVersionCode() > versionCode_app) {
                    gotoApkUrl(bean, versionCode_app);
                }
            }
        });
    }

    private void gotoApkUrl(final PackageOffRespBean packageOffRespBean, int versionCode_app) {
        // Repeats the caller's check, so a null bean or a version that is not newer shows no
        // dialog even when called directly.
        if (packageOffRespBean != null && packageOffRespBean.getVersionCode() > versionCode_app) {
            final AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(getContext());
            myAlertDialog.setTitle("版本更新");
            myAlertDialog.setMessage("有新版本" + packageOffRespBean.getVersionName() + "可以更新");
            myAlertDialog.setPositiveButton("前往更新", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myAlertDialog.dismiss();

                    // The dialog is dismissed before the APK URL opens through ACTION_VIEW with
                    // the shared animation pair.
                    Uri uri = Uri.parse(packageOffRespBean.getApkUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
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
     * 将广告加载到客户自定义的布局上面
     *
     * @param yourOriginalLayout  客户原始自定义布局，广告条会加载到这个布局上面
     * @param adId                adspace id
     * @param widthScale 广告条宽高比例中的宽度份数
     * @param heightScale 广告条宽高比例中的高度份数
     */
    private void bindBannerView(RelativeLayout yourOriginalLayout, String adId, int widthScale, int heightScale) {
        // Creates the ad view from the fragment's context and the ad space id. The listener only
        // logs, except in onAdFailed.
        AdView adView = new AdView(getContext(), adId);
        adView.setListener(new AdViewListener() {
            @Override
            public void onAdSwitch() {
                Log.i(TAG, "onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Log.i(TAG, "onAdShow " + jsonObject.toString());
            }

            @Override
            public void onAdReady(AdView adView) {
                Log.i(TAG, "onAdReady " + adView);
            }

            @Override
            public void onAdFailed(String reason) {
                // On failure the container holds the ad view and the banner, and the banner is
                // made visible at full size and centered.
                Log.i(TAG, "onAdFailed " + reason);
                //广告加载失败时改为显示轮播图
                // The banner's ViewPager2 needs an exact height: it fills the container.
                RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rlLp.addRule(RelativeLayout.CENTER_IN_PARENT);
                banner.setVisibility(View.VISIBLE);
                yourOriginalLayout.addView(banner, rlLp);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                Log.i(TAG, "onAdClick " + jsonObject.toString());
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                Log.i(TAG, "onAdClose");
            }

        });
        //用手机屏幕尺寸按比例设置广告view的高度
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // Uses the smaller screen dimension so the ad keeps the short-side width in both
        // orientations. On a 1080 × 2340 screen, width is 1080 and height is 462.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
        // adspace的宽高比例
        int height = width * heightScale / widthScale;
        RelativeLayout.LayoutParams rlLp = new RelativeLayout.LayoutParams(width, height);
        // The ad is pinned to the top of the container.
        rlLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);//顶部对齐
        yourOriginalLayout.addView(adView, rlLp);
    }

    /**
     * 初始化百度广告并设置Mobads权限
     */
    public void initBaiduAd() {
        // Initialises the ad manager and applies the saved permission flags before asking for
        // runtime permissions. Any new grant then overwrites the saved flag through
        // updatePermissions.
        BaiduManager.init(getContext());
        initMobadsPermissions();
        showRequestPhoneStateDialog();  // 动态请求READ_PHONE_STATE 权限
        // One request at a time: while the phone request is open, location is asked in its result.
        if (checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            showRequestLocationDialog();    // 动态请求位置权限
        }
        // The app-list flag needs no runtime request, so it is simply set to true.
        showRequestAppListDialog();
    }


    /**
     * 处理动态权限申请的回调, 处理结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1000 is phone state and 1001 is location, matching the codes passed to
        // requestPermissions. Each request asks for a single permission, so only grantResults[0]
        // matters, and an empty result counts as denied.
        switch (requestCode) {
            case 1000: //READ_PHONE_STATE  请求回调
                boolean flag0 = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED; //只关注READ_PHONE_STATE
                updatePermissions(KEY_PHONE_STATE, flag0);
                // The location request follows the phone-state result whether it was granted or
                // not, so the two prompts never overlap.
                showRequestLocationDialog();
                break;
            case 1001: //LOCATION
                boolean flag1 = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED; //只关注LOCATION
                updatePermissions(KEY_LOCATION, flag1);
                break;
            default:
                break;
        }
    }

    /***************************百度 MoBads权限获取提示Dialog ******** Start******************************/
    /**
     * 按已保存的设置初始化Mobads权限
     */
    public void initMobadsPermissions() {
        // A flag that was never saved reads as true, so on first run all three SDK permissions are
        // enabled.
        MobadsPermissionSettings.setPermissionReadDeviceID(DemoSPUtils.getBoolean(getContext(), KEY_PHONE_STATE, true));
        MobadsPermissionSettings.setPermissionLocation(DemoSPUtils.getBoolean(getContext(), KEY_LOCATION, true));
        MobadsPermissionSettings.setPermissionAppList(DemoSPUtils.getBoolean(getContext(), KEY_APP_LIST, true));
    }


    private void showRequestPhoneStateDialog() {
        // Below API 23 permissions are granted at install, so the flag is stored as true without a
        // prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
                updatePermissions(KEY_PHONE_STATE, true);
            } else {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1000);
            }
        } else {
            updatePermissions(KEY_PHONE_STATE, true);
        }
    }

    private void showRequestLocationDialog() {
        // Follows the same pattern as the phone-state request, using ACCESS_COARSE_LOCATION and
        // request code 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                updatePermissions(KEY_LOCATION, true);
            } else {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1001);
            }
        } else {
            updatePermissions(KEY_LOCATION, true);
        }
    }

    private void showRequestAppListDialog() {
        //默认安装列表权限为开启状态
        updatePermissions(KEY_APP_LIST, true);
    }

    /**
     * Calls Context.checkSelfPermission through reflection. It returns true below API 23, and also
     * when the reflective call throws.
     */
    private boolean checkSelfPermission(Context context, String permission) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Method checkSelfPermissionMethod = Context.class.getMethod("checkSelfPermission", String.class);
                int result = (int) checkSelfPermissionMethod.invoke(context, permission);
                return result == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Updates the matching ad SDK setting first, then stores the value under the same key, where
     * initMobadsPermissions reads it back later. A key that matches none of the three is only
     * stored.
     */
    private void updatePermissions(String key, boolean value) {
        if (KEY_PHONE_STATE.equalsIgnoreCase(key)) {
            MobadsPermissionSettings.setPermissionReadDeviceID(value);
        } else if (KEY_LOCATION.equalsIgnoreCase(key)) {
            MobadsPermissionSettings.setPermissionLocation(value);
        } else if (KEY_APP_LIST.equalsIgnoreCase(key)) {
            MobadsPermissionSettings.setPermissionAppList(value);
        }
        DemoSPUtils.setBoolean(getContext(), key, value);
    }

    /***************************百度 MoBads权限获取提示Dialog ******** End******************************/
}
