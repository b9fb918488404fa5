/*
 * Stands in for the system Instrumentation, so that activity lifecycle calls pass through this
 * class. It hands every call on to the instance held in mInstrumentation and returns that
 * instance's result. On top of that, it reports QuickSdkSplashActivity creation and new intents to
 * YSDK: the first live splash gets YSDKApi.onCreate and has its intent handled, later intents
 * reach YSDKApi.handleIntent, and a second splash created while one is recorded is finished. The
 * recorded splash lives in mActivity, which callActivityOnCreate sets and callActivityOnDestroy
 * clears. In each hook the system call runs before any YSDK call.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.UiAutomation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quicksdk.QuickSdkSplashActivity;
import com.tencent.ysdk.api.YSDKApi;

public class DelegateInstrumentation extends Instrumentation {
    /**
     * Read once when this object is constructed, so ActivityAdapter must already hold the system
     * instance by then. If it yields null, every override below throws NullPointerException on its
     * first call.
     */
    Instrumentation mInstrumentation = ActivityAdapter.getInstance().getSysInstrumentation();
    /**
     * The splash activity that received YSDKApi.onCreate and has not yet been destroyed. It is
     * null before any splash is created and after that splash is destroyed.
     */
    Activity mActivity;

    @Override
    public void addMonitor(ActivityMonitor monitor) {
        mInstrumentation.addMonitor(monitor);
    }

    @Override
    public ActivityMonitor addMonitor(IntentFilter filter, ActivityResult result, boolean block) {
        return mInstrumentation.addMonitor(filter, result, block);
    }

    @Override
    public ActivityMonitor addMonitor(String cls, ActivityResult result, boolean block) {
        return mInstrumentation.addMonitor(cls, result, block);
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // Forwarding first lets the activity's own onCreate run before YSDK is given the activity
        // or its intent.
        mInstrumentation.callActivityOnCreate(activity, icicle);

        // Activities of any other class get only the forwarded call.
        if (activity instanceof QuickSdkSplashActivity) {
            Log.i("channel.tencent", "splashActivity OnCreate");
            // This branch handles a second, different splash instance while one is recorded. Its
            // intent still reaches YSDK, but YSDKApi.onCreate is not repeated and the duplicate
            // finishes at once. equals compares identity unless the activity class overrides it.
            // callActivityOnDestroy clears the record, so a splash launched after the recorded one
            // is destroyed starts as the first.
            if (this.mActivity != null && !this.mActivity.equals(activity)) {
                Log.i("channel.tencent", "splashActivity is has exited");
                YSDKApi.handleIntent(activity.getIntent());
                activity.finish();
                return;
            }
            // Reached when nothing is recorded or when this same instance is recorded. Example:
            // splash A is created, so YSDK gets onCreate and A's intent, and A is recorded. Splash
            // B, created while A is alive, is finished. Once A is destroyed, a later splash C is
            // treated the way A was.
            YSDKApi.onCreate(activity);
            YSDKApi.handleIntent(activity.getIntent());
            // Recorded only after both YSDK calls return, so if either of them throws, nothing is
            // recorded.
            this.mActivity = activity;
        }
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        mInstrumentation.callActivityOnDestroy(activity);
        // Compares by identity. Destroying the duplicate splash that callActivityOnCreate finished
        // leaves the record untouched; only the recorded instance clears it.
        if (activity == this.mActivity) {
            this.mActivity = null;
        }
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        mInstrumentation.callActivityOnNewIntent(activity, intent);

        // Any splash instance qualifies here, recorded or not. The intent passed in, not
        // activity.getIntent(), is what goes to YSDK.
        if (activity instanceof QuickSdkSplashActivity) {
            Log.i("channel.tencent", "splashActivity onNewIntent");
            YSDKApi.handleIntent(intent);
        }
    }

    /**
     * This and the remaining overrides only forward their arguments to the system instance and
     * return its result unchanged. None of them reads or changes mActivity or calls YSDK.
     */
    @Override
    public void callActivityOnPause(Activity activity) {
        mInstrumentation.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnPostCreate(Activity activity, Bundle icicle) {
        mInstrumentation.callActivityOnPostCreate(activity, icicle);
    }

    @Override
    public void callActivityOnRestart(Activity activity) {
        mInstrumentation.callActivityOnRestart(activity);
    }

    @Override
    public void callActivityOnRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        mInstrumentation.callActivityOnRestoreInstanceState(activity, savedInstanceState);
    }

    @Override
    public void callActivityOnResume(Activity activity) {
        mInstrumentation.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        mInstrumentation.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        mInstrumentation.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        mInstrumentation.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnUserLeaving(Activity activity) {
        mInstrumentation.callActivityOnUserLeaving(activity);
    }

    @Override
    public void callApplicationOnCreate(Application application) {
        mInstrumentation.callApplicationOnCreate(application);
    }

    @Override
    public boolean checkMonitorHit(ActivityMonitor monitor, int minHits) {
        return mInstrumentation.checkMonitorHit(monitor, minHits);
    }

    @Override
    public void endPerformanceSnapshot() {
        mInstrumentation.endPerformanceSnapshot();
    }

    @Override
    public void finish(int resultCode, Bundle results) {
        mInstrumentation.finish(resultCode, results);
    }

    @Override
    public Bundle getAllocCounts() {
        return mInstrumentation.getAllocCounts();
    }

    @Override
    public Bundle getBinderCounts() {
        return mInstrumentation.getBinderCounts();
    }

    @Override
    public ComponentName getComponentName() {
        return mInstrumentation.getComponentName();
    }

    @Override
    public Context getContext() {
        return mInstrumentation.getContext();
    }

    @Override
    public Context getTargetContext() {
        return mInstrumentation.getTargetContext();
    }

    @Override
    public UiAutomation getUiAutomation() {
        return mInstrumentation.getUiAutomation();
    }

    @Override
    public boolean invokeContextMenuAction(Activity activity, int id, int flags) {
        return mInstrumentation.invokeContextMenuAction(activity, id, flags);
    }

    @Override
    public boolean invokeMenuActionSync(Activity activity, int id, int flags) {
        return mInstrumentation.invokeMenuActionSync(activity, id, flags);
    }

    @Override
    public boolean isProfiling() {
        return mInstrumentation.isProfiling();
    }

    @Override
    public Activity newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent intent, ActivityInfo info,
                                CharSequence title, Activity parent, String id, Object lastNonConfigurationInstance) throws InstantiationException,
            IllegalAccessException {
        // Creating activities is left wholly to the system instance. The splash checks above apply
        // only once the activity exists and its lifecycle calls arrive.
        return mInstrumentation.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent) throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        return mInstrumentation.newActivity(cl, className, intent);
    }

    @Override
    public Application newApplication(ClassLoader cl, String className, Context context) throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        return mInstrumentation.newApplication(cl, className, context);
    }

    @Override
    public void onCreate(Bundle arguments) {
        mInstrumentation.onCreate(arguments);
    }

    @Override
    public void onDestroy() {
        mInstrumentation.onDestroy();
    }

    /**
     * The delegate's answer is returned as is; a true result tells the framework the exception was
     * handled.
     */
    @Override
    public boolean onException(Object obj, Throwable e) {
        return mInstrumentation.onException(obj, e);
    }

    @Override
    public void onStart() {
        mInstrumentation.onStart();
    }

    @Override
    public void removeMonitor(ActivityMonitor monitor) {
        mInstrumentation.removeMonitor(monitor);
    }

    @Override
    public void runOnMainSync(Runnable runner) {
        mInstrumentation.runOnMainSync(runner);
    }

    @Override
    public void sendCharacterSync(int keyCode) {
        mInstrumentation.sendCharacterSync(keyCode);
    }

    @Override
    public void sendKeyDownUpSync(int key) {
        mInstrumentation.sendKeyDownUpSync(key);
    }

    @Override
    public void sendKeySync(KeyEvent event) {
        mInstrumentation.sendKeySync(event);
    }

    @Override
    public void sendPointerSync(MotionEvent event) {
        mInstrumentation.sendPointerSync(event);
    }

    @Override
    public void sendStatus(int resultCode, Bundle status) {
        mInstrumentation.sendStatus(resultCode, status);
    }

    @Override
    public void sendStringSync(String text) {
        mInstrumentation.sendStringSync(text);
    }

    @Override
    public void sendTrackballEventSync(MotionEvent event) {
        mInstrumentation.sendTrackballEventSync(event);
    }

    @Override
    public void setAutomaticPerformanceSnapshots() {
        mInstrumentation.setAutomaticPerformanceSnapshots();
    }

    @Override
    public void setInTouchMode(boolean inTouch) {
        mInstrumentation.setInTouchMode(inTouch);
    }

    @Override
    public void start() {
        mInstrumentation.start();
    }

    @Override
    public Activity startActivitySync(Intent intent) {
        return mInstrumentation.startActivitySync(intent);
    }

    @Override
    public void startAllocCounting() {
        mInstrumentation.startAllocCounting();
    }

    @Override
    public void startPerformanceSnapshot() {
        mInstrumentation.startPerformanceSnapshot();
    }

    @Override
    public void startProfiling() {
        mInstrumentation.startProfiling();
    }

    @Override
    public void stopAllocCounting() {
        mInstrumentation.stopAllocCounting();
    }

    @Override
    public void stopProfiling() {
        mInstrumentation.stopProfiling();
    }

    @Override
    public void waitForIdle(Runnable recipient) {
        mInstrumentation.waitForIdle(recipient);
    }

    @Override
    public void waitForIdleSync() {
        mInstrumentation.waitForIdleSync();
    }

    @Override
    public Activity waitForMonitor(ActivityMonitor monitor) {
        return mInstrumentation.waitForMonitor(monitor);
    }

    @Override
    public Activity waitForMonitorWithTimeout(ActivityMonitor monitor, long timeOut) {
        // The timeout is passed on unchanged, in milliseconds as the platform defines it. A null
        // result, meaning no matching activity started in time, is returned as is.
        return mInstrumentation.waitForMonitorWithTimeout(monitor, timeOut);
    }
}
