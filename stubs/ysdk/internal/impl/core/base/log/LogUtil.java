package ysdk.internal.impl.core.base.log;

import android.util.Log;

/**
 * Stand-in for the channel SDK's internal logger.
 */
public class LogUtil {
    public static void error(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
