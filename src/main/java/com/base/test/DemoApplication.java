package com.base.test;

import android.app.Application;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.utility.AppConfig;

/**
 * The demo game's application: reads the channel config, then hands itself to the adapter.
 */
public class DemoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().init(this);
        ActivityAdapter.getInstance().onApplicationInit(this);
    }
}
