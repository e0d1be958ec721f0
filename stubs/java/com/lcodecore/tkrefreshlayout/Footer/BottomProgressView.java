// Stand-in for TwinklingRefreshLayout (not served): the load-more footer, a spinning progress
// circle; it is only visible while animating, so the animating colour is the one drawn.
package com.lcodecore.tkrefreshlayout.Footer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;

public class BottomProgressView extends ProgressBar {

    public BottomProgressView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public void setNormalColor(int color) {
    }

    public void setAnimatingColor(int color) {
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    /** The SDK's indicator styles are not rebuilt: there is one spinner. */
    public void setIndicatorId(int indicatorId) {
    }
}
