package com.evvalia.water.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.evvalia.water.R;
import com.evvalia.water.widget.AppMainTitleBar;

import org.xutils.x;

/**
 * Base of every screen: injects the @ContentView layout, @ViewInject fields and @Event handlers,
 * finds the title bar, then calls initView, initListener and initData in that order.
 * reqData is called by the screens themselves.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected Activity myActivity;

    protected AppMainTitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        myActivity = this;
        mTitleBar = findViewById(R.id.appmain_title_bar);
        initView();
        initListener();
        initData();
    }

    public abstract void initView();

    public abstract void initListener();

    public abstract void initData();

    public abstract void reqData();

    public void animStartActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
    }

    public void animStartActivity(Class<?> cls) {
        animStartActivity(new Intent(this, cls));
    }

    public void animStartActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.fragment_enter, R.anim.fragment_exit);
    }

    public void toastShow(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
