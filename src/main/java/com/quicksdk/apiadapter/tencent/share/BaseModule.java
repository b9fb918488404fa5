package com.quicksdk.apiadapter.tencent.share;

import android.app.Activity;

/**
 * Base of the adapter's feature modules: a display name and the activity that init hands in.
 */
public abstract class BaseModule {
    protected String name;
    protected Activity mMainActivity;

    public abstract void init(Activity activity);
}
