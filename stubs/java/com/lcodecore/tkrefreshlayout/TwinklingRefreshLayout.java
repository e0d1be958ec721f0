// Stand-in for TwinklingRefreshLayout (not served): a FrameLayout around one scrolling child.
// Pulling down while the child is at its top calls onRefresh, pulling up while it is at its
// bottom calls onLoadMore; the header/bottom view shows until finishRefreshing/finishLoadmore.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private final int touchSlop;
    private View headerView, bottomView;
    private RefreshListenerAdapter listener;
    private float downY;
    private boolean busy;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        headerView = place(headerView, view, Gravity.TOP);
    }

    public void setBottomView(View view) {
        bottomView = place(bottomView, view, Gravity.BOTTOM);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        finish(headerView);
    }

    public void finishLoadmore() {
        finish(bottomView);
    }

    private View place(View old, View view, int gravity) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                gravity | Gravity.CENTER_HORIZONTAL));
        return view;
    }

    private void finish(View indicator) {
        busy = false;
        if (indicator != null) {
            indicator.setVisibility(GONE);
        }
    }

    /** 1: a pull down at the top, -1: a pull up at the bottom, 0: neither, too short, or busy. */
    private int pull(float dy, int minDistance) {
        View content = getChildAt(0);
        if (busy || listener == null || content == null || Math.abs(dy) <= minDistance) {
            return 0;
        }
        if (dy > 0 && !content.canScrollVertically(-1)) {
            return 1;
        }
        return dy < 0 && !content.canScrollVertically(1) ? -1 : 0;
    }

    // Taken from the child as soon as it could start its own drag (the touch slop); a pull
    // counts when released at three times that distance.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && pull(event.getY() - downY, touchSlop) != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int direction = pull(event.getY() - downY, 3 * touchSlop);
            if (direction != 0) {
                busy = true;
                View indicator = direction > 0 ? headerView : bottomView;
                if (indicator != null) {
                    indicator.setVisibility(VISIBLE);
                }
                if (direction > 0) {
                    listener.onRefresh(this);
                } else {
                    listener.onLoadMore(this);
                }
            }
        }
        return true;
    }
}
