package ysdk.internal.impl.core.module.report;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the channel SDK's statistics reporter: logs each report.
 */
public class StatReporter {
    public static void reportEvent(String name, int code, String msg, Map params, long time, boolean now) {
        Log.d("StatReporter", "reportEvent " + name + " " + params);
    }

    public static void reportException(String name, Throwable throwable) {
        Log.e("StatReporter", "reportException " + name, throwable);
    }
}
