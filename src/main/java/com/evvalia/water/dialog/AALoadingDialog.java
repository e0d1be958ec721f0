package com.evvalia.water.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.evvalia.water.R;

/**
 * 加载对话框：转圈 + 提示文字。处理中不可取消，由调用者 dismiss。
 */
public class AALoadingDialog extends Dialog {

    private TextView msg_textView;

    public AALoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The work behind it cannot be stopped, so back and outside taps do not close it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        msg_textView = findViewById(R.id.dialog_loading_msg);
    }

    public void setMsg(String msg) {
        msg_textView.setText(msg);
    }
}
