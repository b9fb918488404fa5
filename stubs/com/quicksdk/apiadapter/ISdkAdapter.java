package com.quicksdk.apiadapter;

import android.app.Activity;

/**
 * Stand-in for the host framework's SDK adapter contract.
 */
public interface ISdkAdapter {
    String getChannelSdkVersion();

    String getSdkSubVersion();

    void init(Activity activity);

    void checkUpdate(Activity activity);

    boolean isShowExitDialog();

    void exit(Activity activity);
}
