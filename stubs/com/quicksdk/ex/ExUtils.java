package com.quicksdk.ex;

import android.util.Log;

/**
 * Stand-in for the host framework's error helper: logs the throwable.
 */
public class ExUtils {
    public static void printThrowableInfo(Throwable throwable) {
        Log.e("ExUtils", "printThrowableInfo", throwable);
    }
}
