/*
 * Forwards the host's activity lifecycle and intents to YSDKApi, keeping the most recently passed
 * activity for resource lookups and screen capture. onApplicationInit must run first. It sets TAG
 * and the static context, then uses reflection to reach the LoadedApk and from it the
 * ActivityThread, whose instrumentation it replaces with a DelegateInstrumentation while keeping
 * the original. onCreate initialises YSDK, registers its listeners and installs a capturer that
 * crops the current window. getInstance returns a lazily created shared instance.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkAntiAddictListener;
import com.quicksdk.apiadapter.tencent.callback.YsdkCallback;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

import java.lang.reflect.Field;

public class ActivityAdapter implements IActivityAdapter {
	public static String TAG = "";
	private Activity mActivity;
	private static Context mContext;
	Object mMainThreadObj;  
	Object mLoadedApkObj;  

	/**
	 * Uses the static context stored by onApplicationInit, so it cannot work before that; unlike
	 * getResource it needs no activity.
	 */
	public static int getResId(String name, String type) {
		return mContext.getResources().getIdentifier(name, type,
				mContext.getPackageName());
	}

	/**
	 * Holds the instrumentation that was installed before the swap; stays null if either
	 * reflective lookup or the swap failed.
	 */
	Object sysInstrumentation;
	/**
	 * Does nothing when no ActivityThread was found. Otherwise the original is saved before the
	 * field is overwritten, so getSysInstrumentation can still return it.
	 */
	private void setDelegateInstrumentation() {
		if(mMainThreadObj!=null){
			try {
				Field field = mMainThreadObj.getClass().getDeclaredField("mInstrumentation");
				field.setAccessible(true);
				sysInstrumentation= field.get(mMainThreadObj);
				field.set(mMainThreadObj, new DelegateInstrumentation());
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public Instrumentation getSysInstrumentation(){
		return (Instrumentation)sysInstrumentation;
	}
	
	@SuppressWarnings("rawtypes")
	void getActivityThread(Class cls,Object obj){
		try {
			Field field = cls.getDeclaredField("mActivityThread");
			field.setAccessible(true);
			mMainThreadObj= field.get(obj);
		} catch (final Exception e) {
			e.printStackTrace();
			getActivityThread(cls.getSuperclass(), obj);
		}
	}
	@SuppressWarnings("rawtypes")
	void getLoadedApk(Class cls,Application app){
		
		try {
			Field field = cls.getDeclaredField("mLoadedApk");
			field.setAccessible(true);
			mLoadedApkObj= field.get(app);
		} catch (final Exception e) {
			e.printStackTrace();
			getLoadedApk(cls.getSuperclass(), app);
		}
	}
	
	@Override
	public void onApplicationInit(Context appContext) {
		   TAG="channel."+AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
		   mContext=appContext;
		Log.i(TAG, "onApplicationInit");
		// The context must be the Application itself; the cast fails for any other context.
		Application app=(Application)appContext;
		// Order matters: the ActivityThread is read from the LoadedApk, and the swap needs the
		// ActivityThread.
		getLoadedApk(app.getClass(), app);
		getActivityThread(mLoadedApkObj.getClass(), mLoadedApkObj);
		
		setDelegateInstrumentation();
	}
	
	
	
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult ");
		if(activity!=null){
			this.mActivity = activity;
		}
		YSDKApi.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(TAG, "onCreate");
		// init runs before onCreate and handleIntent, so YSDK is set up before it handles the
		// launch intent.
		YSDKApi.init();
		YSDKApi.onCreate(activity);
		YSDKApi.handleIntent(activity.getIntent());
		YSDKApi.setBuglyListener(SdkAdapter.getInstance());
		YSDKApi.setUserListener(new YsdkCallback(activity));
		YSDKApi.setAntiAddictListener(new YsdkAntiAddictListener(activity));
		YSDKApi.setAntiRegisterWindowCloseListener(new YsdkAntiAddictListener(activity));
		YSDKApi.setAntiAddictLogEnable(true);
		if(activity!=null){
			this.mActivity = activity;
		}
		
		/** 返回当前游戏截屏 **/
		YSDKApi.setScreenCapturer(new IScreenImageCapturer() {

			@Override
			public Bitmap caputureImage() {
				// Crops the status bar off the decor view's drawing cache. For example, a
				// 1080x2340 display with frame.top 80 gives a 1080x2260 bitmap starting at y=80.
				// A window smaller than the display, as in split screen, keeps the window's size.
				View view = mActivity.getWindow().getDecorView();
				view.setDrawingCacheEnabled(true);
				view.buildDrawingCache();
				Rect frame = new Rect();
				view.getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;

				WindowManager wm = mActivity.getWindowManager();
				DisplayMetrics dm = new DisplayMetrics();

				wm.getDefaultDisplay().getMetrics(dm);
				Bitmap cache = view.getDrawingCache();
				int width = Math.min(dm.widthPixels, cache.getWidth());
				int height = Math.min(dm.heightPixels, cache.getHeight());
				Bitmap bmp = Bitmap.createBitmap(cache, 0, statusBarHeight, width, height - statusBarHeight);
				view.destroyDrawingCache();
				view.setDrawingCacheEnabled(false);
				return bmp;
			}
		});
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy");
		if(activity!=null){
			this.mActivity = activity;
		}
		YSDKApi.onDestroy(activity);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		YSDKApi.handleIntent(intent);
	}

	@Override
	public void onPause(Activity activity) {
		Log.i(TAG, "onPause");
		if(activity!=null){
			this.mActivity = activity;
		}
		YSDKApi.onPause(activity);
	}

	@Override
	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
		if(activity!=null){
			this.mActivity = activity;
		}
	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(TAG, "onRestart");
		if(activity!=null){
			this.mActivity = activity;
		}
		YSDKApi.onRestart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		Log.i(TAG, "onResume");
		YSDKApi.onResume(activity);
		if(activity!=null){
			this.mActivity = activity;
		}
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
		if(activity!=null){
			this.mActivity = activity;
		}
		YSDKApi.onStop(activity);
	}

	/* 以下为单例实现 */
	public static ActivityAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	/**
	 * Needs mActivity, which only a lifecycle callback with a non-null activity sets.
	 */
	public int getResource(String type, String name) {
		return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
	}

	public Activity getCtx() {
		return mActivity;
	}

	/**
	 * The JVM creates the instance when getInstance first touches this holder, and class
	 * initialisation runs that creation once.
	 */
	private static class AdapterHolder {
		private static ActivityAdapter adapter = new ActivityAdapter();
	}

}
