/*
 * Stand-in for xUtils3's org.xutils.common.util.LogUtil: writes to android.util.Log.
 */
package org.xutils.common.util;

import android.util.Log;

public final class LogUtil {

    private static final String TAG = "xUtils";

    private LogUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
