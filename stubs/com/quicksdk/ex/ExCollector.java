package com.quicksdk.ex;

import android.util.Log;

/**
 * Stand-in for the host framework's error collector: logs each report.
 */
public class ExCollector {
    public static void reportError(Throwable throwable, ExNode node) {
        Log.e("ExCollector", "reportError " + node, throwable);
    }
}
