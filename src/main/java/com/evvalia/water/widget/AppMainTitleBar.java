/*
 * A title bar that inflates its own layout into itself and takes a 48dp minimum height. It finds
 * its hosting Activity through the context's wrapper chain. That Activity supplies the starting
 * title and is finished by the back icon. setTitle and getTitle change the text later.
 */
package com.evvalia.water.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvalia.water.R;

/**
 * 页面顶部标题栏：左侧返回（关闭所在的 Activity），中间标题。
 * 布局中 app:titleBarShowBack="false" 时不显示返回（首页）。
 */
public class AppMainTitleBar extends RelativeLayout {

    private ImageView back_imageView;
    private TextView title_textView;

    public AppMainTitleBar(Context context) {
        this(context, null);
    }

    public AppMainTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's children to this RelativeLayout, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_app_main_title_bar, this, true);
        back_imageView = findViewById(R.id.titlebar_back);
        title_textView = findViewById(R.id.titlebar_title);
        setMinimumHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));
        // A background from XML, which super has already applied, is kept. Only a view without one
        // gets the accent colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.colorAccent);
        }

        // The back icon is visible by default when the attribute is absent. The TypedArray is
        // recycled straight after reading.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AppMainTitleBar);
        boolean showBack = a.getBoolean(R.styleable.AppMainTitleBar_titleBarShowBack, true);
        a.recycle();

        final Activity activity = findActivity(context);
        if (activity != null) {
            // Until the screen sets its own title, show the activity's label.
            title_textView.setText(activity.getTitle());
        }
        // The icon is hidden when no Activity is found, because the click handler below finishes
        // that Activity.
        back_imageView.setVisibility(showBack && activity != null ? View.VISIBLE : View.GONE);
        back_imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public TextView getTitle() {
        return title_textView;
    }

    public void setTitle(String title) {
        title_textView.setText(title);
    }

    private static Activity findActivity(Context context) {
        // A themed wrapper can stand between a view and its Activity, so base contexts are
        // unwrapped until an Activity turns up. A context that wraps nothing further gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
