package com.evvalia.water.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evvalia.water.R;
import com.evvalia.water.fragment.MainSubFragment;
import com.evvalia.water.fragment.MeSubFragment;
import com.evvalia.water.fragment.WaterMarkSubFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Home screen with three tabs: 首页, 去水印, 我的. Each tab is added on its first selection and
 * afterwards only shown or hidden, so a tab shown again refreshes itself in onHiddenChanged.
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseFragmentActivity {

    /**
     * Fragment tags in the order of the bottom bar.
     */
    private static final String[] TAB_TAGS = {"tab_main", "tab_water", "tab_me"};

    @ViewInject(R.id.tab_main_radio)
    private RadioButton tab_main_radio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initView() {
        // The home tab comes first.
        tab_main_radio.setChecked(true);
        showTab(0);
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

    @Event({R.id.tab_main_radio, R.id.tab_water_radio, R.id.tab_me_radio})
    private void setClick(View view) {
        switch (view.getId()) {
            case R.id.tab_main_radio:
                showTab(0);
                break;
            case R.id.tab_water_radio:
                showTab(1);
                break;
            case R.id.tab_me_radio:
                showTab(2);
                break;
        }
    }

    /**
     * Hides the other tabs and shows the chosen one, adding it the first time. Choosing the tab
     * already shown changes nothing.
     */
    private void showTab(int index) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment tab = fragmentManager.findFragmentByTag(TAB_TAGS[i]);
            if (i != index && tab != null) {
                transaction.hide(tab);
            }
        }
        Fragment chosen = fragmentManager.findFragmentByTag(TAB_TAGS[index]);
        if (chosen == null) {
            transaction.add(R.id.main_container, newTab(index), TAB_TAGS[index]);
        } else {
            transaction.show(chosen);
        }
        transaction.commit();
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return new MainSubFragment();
            case 1:
                return new WaterMarkSubFragment();
            default:
                return new MeSubFragment();
        }
    }
}
