/*
 * Shows a guide as pages in a Banner fed by the caller's adapter, with round indicators and one
 * button at the bottom. The constructor builds the whole view, so setPositiveButton may be called
 * any time after it, and each call replaces the button's click handling.
 */
package com.evvalia.water.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvalia.water.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;

/**
 * 操作指南对话框：用 Banner 逐页显示学习页面，底部一个“我知道了”按钮。
 */
public class MyBannerAlertDialog extends Dialog {

    private Banner banner;
    private Button positive_button;

    public MyBannerAlertDialog(Context context, BannerAdapter adapter) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_banner_alert);
        // Clears the default dialog background so that only the layout draws.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        banner = findViewById(R.id.dialog_banner);
        positive_button = findViewById(R.id.dialog_banner_positive);
        banner.setAdapter(adapter);
        banner.setIndicator(new CircleIndicator(context));
        banner.setIndicatorNormalColor(Color.LTGRAY);
        banner.setIndicatorSelectedColorRes(R.color.colorAccent);
        // Pages turn by swiping only, so the reader sets the pace.
        banner.isAutoLoop(false);
        // Until a listener is set, the button closes the dialog.
        setPositiveButton(null);
    }

    /**
     * Wraps the listener instead of setting it directly. With null, a tap dismisses the dialog.
     * With a listener, the dialog stays open unless the listener dismisses it.
     */
    public void setPositiveButton(final View.OnClickListener listener) {
        positive_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
