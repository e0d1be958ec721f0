/*
 * Shows a paged list of records in a RecyclerView, fetched by POST requests that carry a page
 * number and a page size of 10. Each response's rows are appended to the adapter. Pull-to-refresh
 * clears the adapter and asks for page 1 again, and load-more asks for the page after
 * currentPageNo. currentPageNo is the only paging state, and only a response with rows changes it.
 * The adapter made in initView must exist before a refresh or a response arrives, because both use
 * it without a null check.
 */
package com.evvalia.water.activity;

import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.Footer.BottomProgressView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.evvalia.water.R;
import com.evvalia.water.adapter.WaterRecordAdapter;
import com.evvalia.water.bean.ListPageReqBean;
import com.evvalia.water.bean.VideoRecordListRespBean;
import com.evvalia.water.http.HttpUtil;
import com.evvalia.water.http.RequestCallBack;
import com.evvalia.water.utils.ApiConstantParam;
import com.evvalia.water.utils.FastJsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 水印记录
 */

@ContentView (R.layout.activity_water_record)
public class WaterRecordActivity extends BaseFragmentActivity {

    // Created in initView around an empty list; the refresh handler clears it and each response
    // with rows appends to it.
    private WaterRecordAdapter waterRecordAdapter;
    @ViewInject (R.id.water_RecyclerView)
    private RecyclerView water_RecyclerView;

    @ViewInject (R.id.refreshLayout)
    private TwinklingRefreshLayout refreshLayout;

    /**
     * 每页条数
     */
    private int pageSize = 10;
    /**
     * 当前页
     */
    private int currentPageNo=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for currentPageNo, which is still 1 here, so the first page loads as soon as the
        // activity is created.
        reqData();
    }

    @Override
    public void initListener() {
        ProgressLayout headerView=new ProgressLayout(this);
        headerView.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setHeaderView(headerView);
        BottomProgressView bottomProgressView=new BottomProgressView(this);
        bottomProgressView.setNormalColor(getResources().getColor(R.color.colorAccent));
        bottomProgressView.setAnimatingColor(getResources().getColor(R.color.colorAccent));
        bottomProgressView.setIndicatorId(16);
        refreshLayout.setBottomView(bottomProgressView);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A Handler made with no arguments posts to the current thread's looper, which is
                // the UI thread here, so the reset runs there after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The reset to page 1 and the clear both happen before the request, so
                        // page 1's rows replace the old list instead of being added after it. If
                        // page 1 comes back empty, the list stays empty and only the toast shows.
                        currentPageNo=1;
                        waterRecordAdapter.clear();
                        reqVideoRecordList(currentPageNo);
                        // This runs as soon as the request is sent, so the header closes without
                        // waiting for the response.
                        refreshLayout.finishRefreshing();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number advances only once the next page has rows, so a failed
                        // or empty page is asked for again on the next pull.
                        reqVideoRecordList(currentPageNo + 1);
                        refreshLayout.finishLoadmore();
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void reqData() {
        // Loads whatever page currentPageNo holds, which is 1 until a later page returns rows.
        reqVideoRecordList(currentPageNo);
    }

    @Override
    public void initView() {
        mTitleBar.getTitle().setText(R.string.title_waterrecord);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        water_RecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps this list and changes it in place through addAll and clear.
        waterRecordAdapter = new WaterRecordAdapter(myActivity, new ArrayList<VideoRecordListRespBean>());
        water_RecyclerView.setAdapter(waterRecordAdapter);
    }

    @Override
    public void initData() {

    }

    /**
     * 请求记录数据
     */
    private void reqVideoRecordList(final int pageNo){
        ListPageReqBean listPageReqBean = new ListPageReqBean();
        listPageReqBean.setCurrentPageNo(pageNo);
        listPageReqBean.setPageSize(pageSize);
        HttpUtil httpUtil = new HttpUtil(myActivity, ApiConstantParam.Record_VideoList, listPageReqBean, true);
        httpUtil.sendPost(new RequestCallBack<String>(myActivity, httpUtil) {
            @Override
            public void onMySuccess(String result) {

                // The rows are parsed from dataContent, not from result. A null or empty
                // result leaves the shown rows unchanged and only shows the toast.
                List<VideoRecordListRespBean> videoRecordListRespBeanList = FastJsonUtil.toList(dataContent, VideoRecordListRespBean.class);
                if (videoRecordListRespBeanList!=null&&videoRecordListRespBeanList.size()>0) {
                    // Worked case: currentPageNo is 1 and page 2 returns 10 rows, so currentPageNo
                    // becomes 2 and the next load-more asks for page 3. If page 3 is empty,
                    // currentPageNo stays at 2.
                    currentPageNo = pageNo;
                    waterRecordAdapter.addAll(videoRecordListRespBeanList);
                } else {
                    toastShow("没有数据了");
                }
            }
        });
    }
}
