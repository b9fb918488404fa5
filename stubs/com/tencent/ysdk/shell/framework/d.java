package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the channel SDK's framework holder: the contexts the SDK works with, both from the
 * activity that YSDKApi.onCreate got.
 */
public class d {
    private static final d instance = new d();
    private Activity activity;

    public static d n() {
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The application context.
     */
    public Context h() {
        return activity.getApplicationContext();
    }

    /**
     * The context the SDK inflates its views with.
     */
    public Context q() {
        return activity;
    }
}
