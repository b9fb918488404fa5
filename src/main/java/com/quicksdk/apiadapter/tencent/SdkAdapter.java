/*
 * Sets up the channel layer. init rejects a null activity, switches QuickSDK into debug mode when
 * the bundled ysdkconf.ini names the test server, then creates and initializes the share module
 * and reports success. A failure at either early step goes to the QuickSDK init notifier and
 * leaves isInited false. exit only forwards success to the exit notifier, and both crash hooks
 * return null.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.apiadapter.tencent.share.ShareModule;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkAdapter implements ISdkAdapter, BuglyListener {

	private static final String TAG = ActivityAdapter.TAG;
	AlertDialog updateDialog;
	/**
	 * Set to true only at the end of a successful init.
	 */
	private boolean isInited;
	public static int platform = ePlatform.None.val();
	Activity mActivity;
	
	ShareModule mShareModule;

	/**
	 * The single instance is built when getInstance first touches AdapterHolder, through the JVM's
	 * class initialization.
	 */
	private static class AdapterHolder {
		private static SdkAdapter adapter = new SdkAdapter();
	}

	public static SdkAdapter getInstance() {
		return AdapterHolder.adapter;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public boolean isInited() {
		Log.d(TAG, "=>isInited = " + isInited);
		return isInited;
	}


	@Override
	public String getChannelSdkVersion() {
		return "1.8.6";
	}

	@Override
	public String getSdkSubVersion() {
		return "69";
	}

	@Override
	public void init(Activity activity) {
		Log.d(TAG, "init");
		if (activity == null) {
			Log.e(TAG, "init error, context is null");
			if (QuickSDK.getInstance().getInitNotifier() != null) {
				QuickSDK.getInstance().getInitNotifier()
						.onFailed("context is null", "");
			}
			return;
		}

		// A missing or unreadable config file throws here and makes init fail outright, rather
		// than just skipping debug mode.
		try {
			setDebugMode(activity);
		} catch (Exception e) {
			Log.e(TAG, "init Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.INIT);

			if (QuickSDK.getInstance().getInitNotifier() != null) {
				QuickSDK.getInstance().getInitNotifier()
						.onFailed("context is null", "");
			}
			return;
		}



		// Share module setup and the isInited flag both sit inside this check, so with no init
		// notifier registered, init returns with isInited still false.
		if (QuickSDK.getInstance().getInitNotifier() != null) {
			Log.d(TAG, "init successed");
            
			mShareModule = new ShareModule();
			mShareModule.init(activity);
			isInited = true;
			QuickSDK.getInstance().getInitNotifier().onSuccess();
		}
	}

	@Override
	public void checkUpdate(Activity activity) {
	}

	@Override
	public boolean isShowExitDialog() {
		return false;
	}

	@Override
	public void exit(Activity activity) {
		Log.d(TAG, "exit");

		// Exit does no cleanup of its own; it only confirms through the exit notifier when one is
		// registered.
		try {
			if (QuickSDK.getInstance().getExitNotifier() != null) {
				Log.d(TAG, "exit successed");
				QuickSDK.getInstance().getExitNotifier().onSuccess();
			}
		} catch (Exception e) {
			Log.e(TAG, "exit Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.EXIT);
		}

	}

	/**
	 * Both crash hooks return null, supplying no extra message or data.
	 */
	@Override
	public String OnCrashExtMessageNotify() {

		return null;
	}

	@Override
	public byte[] OnCrashExtDataNotify() {
		return null;
	}

	// Turns on debug mode when the YSDK config points at the test server;
	// read errors are left to the caller.
	private void setDebugMode(Activity activity) throws Exception {
		AssetManager assetManager = activity.getAssets();

		InputStream configStream = assetManager
				.open("ysdkconf.ini");
		InputStreamReader inSr = new InputStreamReader(configStream);
		BufferedReader bufferedReader = new BufferedReader(inSr);
		String line = null;
		try {
			while ((line = bufferedReader.readLine()) != null) {
				// Lines starting with ';' are treated as comments and skipped.
				if (line.startsWith(";"))
					continue;
				// Only a whole line equal to this setting, ignoring case, enables debug mode, and
				// scanning stops at the first such line.
				if ("YSDK_URL=https://ysdktest.qq.com"
						.equalsIgnoreCase(line)) {
					Log.d(TAG, "init setDebugMode true");
					AppConfig.getInstance().setDebugMode(true);
					break;
				}
			}
		} finally {
			// Closing the BufferedReader also closes the wrapped reader and the asset stream, even
			// when reading throws.
			bufferedReader.close();
		}
	}
}
