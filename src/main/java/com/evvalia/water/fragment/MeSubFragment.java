/*
 * Shows the signed-in user's account page: phone, udid, remaining use count, privilege end date
 * and type, and a total deal count. Icons and rows on the page open the settings, payment,
 * privilege purchase and record screens. At creation, cached user data from SpUtil fills the
 * views. Two POST requests then refresh the user info, also writing it back to SpUtil, and the
 * deal total. The same two requests run again each time the fragment is un-hidden, and the pay
 * area plus three rows are handed to HttpSelectOffstatusUtil once per created view.
 */
package com.evvalia.water.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.evvalia.water.R;
import com.evvalia.water.activity.PayActivity;
import com.evvalia.water.activity.SettingMainActivity;
import com.evvalia.water.activity.VipDatePayActivity;
import com.evvalia.water.activity.WaterRecordActivity;
import com.evvalia.water.anim.NumAnim;
import com.evvalia.water.bean.DealTotalRespBean;
import com.evvalia.water.bean.UserInfoBean;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.HttpSelectOffstatusUtil;
import com.evvalia.water.utils.SpUtil;
import com.evvalia.water.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MeSubFragment extends Fragment implements View.OnClickListener {

    private TextView app_title_text;

    private ImageView setting_imageView;

    private ImageView pay_imageView;

    /**
     * Row containers: line3 opens privilege purchase and line4 opens the record list, while line1
     * and line2 get no listener. line1, line2 and line3 are the rows passed on in
     * viewVisiableContro.
     */
    private ConstraintLayout line1;
    private ConstraintLayout line2;
    private ConstraintLayout line3;
    private ConstraintLayout line4;
    private ConstraintLayout pay_constraint;



    /**
     * udid
     */
    private TextView udid_textView;

    /**
     * phone
     */
    private TextView phone_textview;

    /**
     * NumAnim animates this view to the deal total returned by the Record_DealTotal request.
     */
    private TextView dealCount_textView;

    /**
     * leftCount_textView
     */
    private TextView leftCount_textView;

    /**
     * vipEndTime_textView
     */
    private TextView vipEndTime_textView;

    /**
     * vip_flag_textView
     */
    private TextView vipType_textView;


    public MeSubFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated with attachToRoot false, so the fragment manager adds it to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_me_sub, container, false);

        // initView must run first, because the click wiring, the visibility list and both request
        // callbacks all use the fields it assigns.
        initView(view);

        initListent();

        // This runs after the cached data has been shown, so stored values appear at once and each
        // server response overwrites them when it arrives.
        reqData();

        viewVisiableContro();

        return view;
    }


    private void initView(View view){

        app_title_text = view.findViewById(R.id.app_title_text);
        setting_imageView = view.findViewById(R.id.setting_imageView);
        pay_imageView = view.findViewById(R.id.pay_imageView);

        line1 = view.findViewById(R.id.line1);
        line2 = view.findViewById(R.id.line2);
        line3 = view.findViewById(R.id.line3);
        line4 = view.findViewById(R.id.line4);
        pay_constraint = view.findViewById(R.id.pay_constraint);


        phone_textview = view.findViewById(R.id.phone_textview);
        udid_textView = view.findViewById(R.id.udid_textView);
        dealCount_textView = view.findViewById(R.id.dealCount_textView);
        leftCount_textView = view.findViewById(R.id.leftCount_textView);
        vipEndTime_textView = view.findViewById(R.id.vipEndTime_textView);
        vipType_textView = view.findViewById(R.id.vipType_textView);

        // Stored info is read only for a logged-in user; otherwise the text views keep their
        // layout defaults until reqUserInfo answers.
        if (SpUtil.isLogin(getActivity())) {
            UserInfoBean userInfoBean = SpUtil.getUserInfoBean(getActivity());
            setViewData(userInfoBean);
        }
    }

    private void initListent(){

        setting_imageView.setOnClickListener(this);

        pay_imageView.setOnClickListener(this);

        line3.setOnClickListener(this);

        line4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Each branch starts its activity and then calls overridePendingTransition with the same
        // enter/exit pair; the transition call has to follow startActivity to apply to that
        // launch.
        switch (v.getId()){

            case R.id.setting_imageView:
            {
                Intent intent = new Intent(getActivity(), SettingMainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fragment_enter,R.anim.fragment_exit);
                break;
            }
            case R.id.line3:
            {
                Intent intent = new Intent(getActivity(), VipDatePayActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fragment_enter,R.anim.fragment_exit);
                break;
            }
            case R.id.line4:
            {
                Intent intent = new Intent(getActivity(), WaterRecordActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fragment_enter,R.anim.fragment_exit);
                break;
            }
            case R.id.pay_imageView:
            {

                Intent intent = new Intent(getActivity(), PayActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fragment_enter,R.anim.fragment_exit);

                break;
            }

            default:
                break;
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reqData();
        }
    }

    /**
     * 请求数据
     */
    public void reqData() {

        //请求用户信息，查询剩余
        this.reqUserInfo();

        this.reqDealTotal();

    }

    /**
     * 设值
     * @param userInfoBeanRes
     */
    private void setViewData(UserInfoBean userInfoBeanRes){

        phone_textview.setText(userInfoBeanRes.getTelphone());
        // Appending "" turns the udid into a String, whatever its type, before setText.
        udid_textView.setText(userInfoBeanRes.getUdid()+"");
        // The remaining count is the sum of both counters; for example, vipCount 5 and freeCount 2
        // animate the view to 7.
        NumAnim.startAnim(leftCount_textView,userInfoBeanRes.getVipCount().intValue()+userInfoBeanRes.getFreeCount().intValue());

        // An empty end time is shown as a fixed not-opened label instead of a blank.
        if (StringUtil.isEmpty(userInfoBeanRes.getVipEndtime())) {

            vipEndTime_textView.setText("未开通特权会员");

        }else {
            vipEndTime_textView.setText(userInfoBeanRes.getVipEndtime());
        }

        // Only vipFlag "3" gets the annual label; every other value shows the ordinary-member
        // label.
        if (userInfoBeanRes.getVipFlag().equals("3")) {
            vipType_textView.setText("年费特权会员");
        }else {
            vipType_textView.setText("普通会员");
        }

    }

    /**
     * 查询用户
     */
    private void reqUserInfo(){

        HttpUtil httpUtil = new HttpUtil(getActivity(), ApiConstantParam.User_Get,null,true);

        httpUtil.setReqShowAlertNotBaseActivity(false);

        httpUtil.sendPost(new RequestCallBack<String>(getActivity(),httpUtil){
            @Override
            public void onMySuccess(String result) {
                // The body is parsed from dataContent supplied by RequestCallBack, not from the
                // result argument. It is saved before display, so the next initView starts from
                // this copy.
                UserInfoBean userInfoBeanRes = FastJsonUtil.toBean(dataContent,UserInfoBean.class);
                SpUtil.setUserInfoBean(myActivity,userInfoBeanRes);

                setViewData(userInfoBeanRes);
            }
        });

    }

    /**
     * reqDealTotal
     */
    private void reqDealTotal(){

        HttpUtil httpUtil = new HttpUtil(getActivity(), ApiConstantParam.Record_DealTotal,null,true);
        httpUtil.setReqShowAlertNotBaseActivity(false);

        httpUtil.sendPost(new RequestCallBack<String>(getActivity(),httpUtil){
            @Override
            public void onMySuccess(String result) {
                DealTotalRespBean dealTotalRespBean = FastJsonUtil.toBean(dataContent,DealTotalRespBean.class);
                NumAnim.startAnim(dealCount_textView,dealTotalRespBean.getDealTotal());
            }
        });

    }

    /**
     * 可控制控件是否显示的控制
     */
    private void viewVisiableContro() {

        // line4 is left out, so the record row is never passed to HttpSelectOffstatusUtil.
        List<View> controllList = new ArrayList<>();
        controllList.add(pay_constraint);
        controllList.add(line1);
        controllList.add(line2);
        controllList.add(line3);

        new HttpSelectOffstatusUtil().getSelectOffstatus(getActivity(),controllList);
    }

}
