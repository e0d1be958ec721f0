// Stand-in for the MSA device identifier SDK (not served): this device has no identifier service,
// so InitSdk reports "not supported" to the listener and returns the SDK's code for that.
package com.bun.miitmdid.core;

import android.content.Context;

public class MdidSdkHelper {

    /** The SDK's ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
