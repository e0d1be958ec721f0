// Stand-in for the Baidu mobads SDK (not served): initialisation does nothing, there are no ads.
package com.baidu.mobads;

import android.content.Context;

public class BaiduManager {

    public static void init(Context context) {
    }
}
