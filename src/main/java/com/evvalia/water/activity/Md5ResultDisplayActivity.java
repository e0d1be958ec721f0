package com.evvalia.water.activity;

import android.widget.TextView;

import com.evvalia.water.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Result of an MD5 change. Player, save to album and the MD5Record_UpdateLocalpath update come
 * from SplitResultDisplayActivity, which reads the same "md5RecordId" and "newFilePath" extras;
 * this screen adds the size, duration and both MD5 values. Its layout must hold the ids that
 * SplitResultDisplayActivity binds.
 */
@ContentView(R.layout.activity_md5result_display)
public class Md5ResultDisplayActivity extends SplitResultDisplayActivity {

    @ViewInject(R.id.fileSize_textView)
    private TextView fileSize_textView;
    @ViewInject(R.id.fileTime_textView)
    private TextView fileTime_textView;
    @ViewInject(R.id.beforeMd5_textView)
    private TextView beforeMd5_textView;
    @ViewInject(R.id.afterMd5_textView)
    private TextView afterMd5_textView;

    @Override
    public void initView() {
        super.initView();
        mTitleBar.setTitle("MD5修改结果");
        fileSize_textView.setText("文件大小：" + extra("fileSize"));
        fileTime_textView.setText("视频时长：" + extra("fileTime"));
        beforeMd5_textView.setText("修改前MD5：" + extra("beforeMd5"));
        afterMd5_textView.setText("修改后MD5：" + extra("afterMd5"));
    }

    /**
     * A missing extra shows as empty text rather than "null".
     */
    private String extra(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }
}
