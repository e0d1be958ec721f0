/*
 * A titleless dialog with a close control and two choice buttons. The constructor makes close
 * dismiss the dialog. The caller wires the vip and ad buttons, which stay inert until set.
 */
package com.evvalia.water.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.evvalia.water.R;

/**
 * 次数用完时的选择对话框：开通会员，或观看激励视频广告；右上角关闭。
 */
public class MyChooseVipAlertDialog extends Dialog {

    private View close_view;
    private View vip_button;
    private View ad_button;

    public MyChooseVipAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_vip);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close it, so the user must pick a choice or use the close
        // control.
        setCanceledOnTouchOutside(false);
        close_view = findViewById(R.id.dialog_choose_close);
        vip_button = findViewById(R.id.dialog_choose_vip);
        ad_button = findViewById(R.id.dialog_choose_ad);
        // Until a listener is set, the close control closes the dialog.
        setPositiveButton(null);
    }

    //关闭
    public void setPositiveButton(final View.OnClickListener listener) {
        // With a listener, closing is left to that listener; with null, a tap dismisses.
        close_view.setOnClickListener(new View.OnClickListener() {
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

    //开通会员
    public void setBtnVipButton(View.OnClickListener listener) {
        // The listener is set directly: it replaces any earlier one, null removes it, and unlike
        // the close control these buttons never dismiss the dialog themselves.
        vip_button.setOnClickListener(listener);
    }

    //观看广告
    public void setBtnAdButton(View.OnClickListener listener) {
        ad_button.setOnClickListener(listener);
    }
}
