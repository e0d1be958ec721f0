/*
 * A dialog with an optional title, message, red message and two buttons, all from one layout. The
 * constructor removes the window title and background, blocks outside-tap cancel, binds the five
 * views and sets a default "确定" button. Each setter fills one view and makes it visible, so parts
 * never set keep the visibility the layout gives them. Both buttons go through setButton, which
 * wraps the caller's listener.
 */
package com.evvalia.water.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvalia.water.R;

/**
 * 通用提示对话框：标题、内容、红色提示、确定/取消按钮。
 * 按钮的监听为 null 时，点击只关闭对话框。
 */
public class AAMyAlertDialog extends Dialog {

    private TextView title_textView;
    private TextView msg_textView;
    private TextView msgRed_textView;
    private Button positive_button;
    private Button negative_button;

    public AAMyAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_my_alert);
        // A transparent window background leaves only the layout's own shape visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only outside taps are blocked; the back key still cancels, since setCancelable is left
        // at its default.
        setCanceledOnTouchOutside(false);
        title_textView = findViewById(R.id.dialog_alert_title);
        msg_textView = findViewById(R.id.dialog_alert_msg);
        msgRed_textView = findViewById(R.id.dialog_alert_msg_red);
        positive_button = findViewById(R.id.dialog_alert_positive);
        negative_button = findViewById(R.id.dialog_alert_negative);
        // Until a button is set, one "确定" closes the dialog.
        setPositiveButton("确定", null);
    }

    /**
     * Overrides Dialog.setTitle so the text goes into the layout's title view, because the window
     * title was removed.
     */
    @Override
    public void setTitle(CharSequence title) {
        title_textView.setText(title);
        title_textView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String msg) {
        msg_textView.setText(msg);
        msg_textView.setVisibility(View.VISIBLE);
    }

    //红色提示文字，显示在内容下方
    public void setMessageRed(String msg) {
        msgRed_textView.setText(msg);
        msgRed_textView.setVisibility(View.VISIBLE);
    }

    /**
     * Calling this after construction replaces the default "确定" text and its action.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(positive_button, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(negative_button, text, listener);
    }

    /**
     * A non-null listener replaces the dismiss, so it must dismiss the dialog itself if the dialog
     * should close. Calling this again on the same button replaces the earlier text and listener.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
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
