/*
 * Lets the user type or paste a video link and open WaterCoreActivity with it, above a grid of
 * icons filled from the Core_List request. Each time the fragment is un-hidden, it re-requests the
 * list. 500 ms later it checks the clipboard and offers to put any copied text into the link
 * field. That delayed check is posted on myhander, whose queued callbacks onDestroy removes.
 */
package com.evvalia.water.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evvalia.water.R;
import com.evvalia.water.activity.WaterCoreActivity;
import com.evvalia.water.adapter.VideoIconAdapter;
import com.evvalia.water.bean.WebVideoApiRespBean;
import com.evvalia.water.dialog.AAMyAlertDialog;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.ClipBoardUtil;
import com.evvalia.water.utils.FastJsonUtil;
import com.evvalia.water.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WaterMarkSubFragment extends Fragment implements View.OnClickListener {

    private GridView videoGridView;

    private List<Map<String, Object>> videoIconList = new ArrayList<>();

    private Button submit_button;

    private EditText url_editText;

    private ImageButton clear_imageButton;

    private TextView app_title_text;

    /**
     * handleMessage only defers to the base class, so the handler serves just to run posted
     * Runnables such as the delayed clipboard check.
     */
    private Handler myhander = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    };


    public WaterMarkSubFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_watermark_sub, container, false);

        // initView must come before initListener, since the listeners are set on the views it
        // looks up.
        initView(view);
        initListener();
        initData();
        reqData();

        return view;
    }


    private void initView(View view) {
        videoGridView = view.findViewById(R.id.videoIconList);
        submit_button = view.findViewById(R.id.submit_button);
        url_editText = view.findViewById(R.id.url_editText);
        clear_imageButton = view.findViewById(R.id.clear_imageButton);
        app_title_text = view.findViewById(R.id.app_title_text);
    }

    private void initListener() {

        submit_button.setOnClickListener(this);
        clear_imageButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.clear_imageButton: {
                url_editText.setText("");
                break;
            }
            // The text is passed as-is, without trimming or checking. WaterCoreActivity receives a
            // "urlCopy" extra only when the field is non-empty; an empty field opens the same
            // activity without it.
            case R.id.submit_button: {
                String url = url_editText.getText().toString();
                if(StringUtil.isEmpty(url)){
                    Intent intent = new Intent(getActivity(), WaterCoreActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
                } else {
                    Intent intent = new Intent(getActivity(), WaterCoreActivity.class);
                    intent.putExtra("urlCopy", url);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
                }

                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers work. The clipboard check is timed 500 ms after the
        // list request is sent, not after its response arrives.
        if (!hidden) {
            this.reqData();
            myhander.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dealCopy();
                        }
                    }
                    , 500);
        }
    }

    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A pending clipboard check needs the activity; it goes with the fragment.
        myhander.removeCallbacksAndMessages(null);
    }

    /**
     * setViewData
     * @param data
     */
    private void setViewData(List<WebVideoApiRespBean> data) {

        // A null or empty list leaves the current adapter in place, so a response with no items
        // does not clear icons already shown. Each non-empty response replaces the adapter with a
        // new one.
        if (data != null && data.size()>0) {
            VideoIconAdapter videoIconAdapter = new VideoIconAdapter(data,getActivity());
            videoGridView.setAdapter(videoIconAdapter);
        }

    }

    /**
     * 是否复制剪贴板数据， 提醒
     */
    private void dealCopy() {

        // Any non-empty clipboard text is offered, whether or not it is a link. The prompt repeats
        // on every un-hide while that text stays in the clipboard.
        String urlCopy = ClipBoardUtil.getCopy(getActivity());

        if (!StringUtil.isEmpty(urlCopy)) {

            AAMyAlertDialog myAlertDialog = new AAMyAlertDialog(getActivity());

            myAlertDialog.setTitle("是否复制以下链接");
            myAlertDialog.setMessage(urlCopy);
            // Accepting only fills the field; the user still has to press submit to open
            // WaterCoreActivity.
            myAlertDialog.setPositiveButton("复制", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    url_editText.setText(urlCopy);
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

    }


    /**
     * 请求数据
     */
    public void reqData() {

        //请求视频列表
        this.reqWebVideoApi();

    }


    /**
     * 请求视频列表数据
     */
    private void reqWebVideoApi() {

        // This HttpUtil is built from the endpoint alone, and its callback gets no activity
        // either, unlike the account page's requests.
        HttpUtil httpUtil = new HttpUtil(ApiConstantParam.Core_List);

        httpUtil.setReqShowAlertNotBaseActivity(false);

        httpUtil.sendPost(new RequestCallBack<String>(httpUtil) {
            @Override
            public void onMySuccess(String result) {
                // The list is parsed from dataContent supplied by RequestCallBack, not from the
                // result argument.
                List<WebVideoApiRespBean> webVideoApiRespBeans = FastJsonUtil.toList(dataContent,WebVideoApiRespBean.class);
                setViewData(webVideoApiRespBeans);
            }
        });

    }


}
