package com.tencent.ysdk.module.bugly;

/**
 * Stand-in for the channel SDK's crash report hooks.
 */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
