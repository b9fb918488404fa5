package com.tencent.ysdk.libware.file;

import android.util.Log;

/**
 * Stand-in for the channel SDK's logger.
 */
public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
