package com.evvalia.water.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvalia.water.R;
import com.evvalia.water.fragment.GuidePageFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Guide shown once per new version: three pages; a tap on the last page (handled by
 * GuidePageFragment) stores the version and opens MainActivity.
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseFragmentActivity {

    private static final int PAGE_COUNT = 3;

    @ViewInject(R.id.guide_viewPager)
    private ViewPager guide_viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initView() {
        guide_viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                GuidePageFragment page = new GuidePageFragment();
                // Must be set before the page creates its view.
                page.setPosition(position);
                return page;
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void reqData() {

    }
}
