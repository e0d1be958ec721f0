// Stand-in for the Baidu mobads SDK (not served): a splash ad that has no ad to show; it reports
// onAdFailed (posted, so the constructor returns first) and the splash screen moves on.
package com.baidu.mobads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {

    public SplashAd(Activity activity, ViewGroup container, final SplashLpCloseListener listener, String adId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}
