package com.evvalia.water.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * 单按钮提示框。
 */
public class AAShowDialog {

    /**
     * @param isTip true: 普通提示（温馨提示）；false: 警告，内容红色显示
     */
    public static void showAlert(boolean isTip, Context context, String msg) {
        // A dialog needs a live activity; otherwise the message goes out as a toast.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            return;
        }
        AAMyAlertDialog dialog = new AAMyAlertDialog(context);
        if (isTip) {
            dialog.setTitle("温馨提示");
            dialog.setMessage(msg);
        } else {
            dialog.setTitle("警告");
            dialog.setMessageRed(msg);
        }
        dialog.setPositiveButton("确定", null);
        dialog.show();
    }
}
