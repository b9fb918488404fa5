/*
 * Maps integer function codes to YSDK immersive-icon features or to the share module held by
 * SdkAdapter, and reports which codes are supported. isFunctionSupported, callFunction and
 * callFunctionWithParams each switch on the same codes: 101 forum, 108 share view, 999 video
 * player and 1000 account transfer. handleShareWork picks a share overload by the number of
 * arguments.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;

public class ExtendAdapter implements IExtendAdapter {

    private static final String TAG = ActivityAdapter.TAG;

    /**
     * Nested holder class: the JVM builds the single instance the first time getInstance touches
     * it, and class initialization makes that thread-safe.
     */
    private static class AdapterHolder {
        private static ExtendAdapter adapter = new ExtendAdapter();
    }

    public static ExtendAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    /**
     * Codes not in the switch fall through to the log line and return false. 108 is reported as
     * unsupported here, although callFunction and callFunctionWithParams still act on it.
     */
    @Override
    public boolean isFunctionSupported(int funcType) {
        Log.d(TAG, "isFunctionSupported funcType = " + funcType);
        switch (funcType) {
            case 101: // forum
                return true;
            case 108: // share view
                return false;
            case 999: // video player
                return true;
            case 1000: //转移账号
                return true;
        }
        Log.d(TAG, "isFunctionSupported return false");
        return false;
    }

    @Override
    public String callFunction(Activity activity, int funcType) {
        Log.d(TAG, "callFunction, funcType = " + funcType);
        switch (funcType) {
            case 101:
                // Only the forum call is posted to the UI thread, so callFunction returns ""
                // before that feature starts. The other cases run on the caller's thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImmersiveIconApi.getInstance().performFeature("bbs");
                    }
                });
                return "";
            case 108:
                SdkAdapter.getInstance().mShareModule.callShowShareView();
                return "";
            case 999:
                ImmersiveIconApi.getInstance().performFeature("vplayer");
                return "";
            case 1000:
                ImmersiveIconApi.getInstance().performFeature("transform");
                return "";
            default:
                // An empty string means the call was dispatched; only unknown codes get this text.
                return "Failed, no such function";
        }
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcType, Object... params) {
        Log.d(TAG, "callFunctionWithParams, funcType = " + funcType);
        // Only the cases that break rather than return, 999 and 108, go on to handleShareWork. 101
        // and all other codes, 1000 included, return without it.
        switch (funcType) {
            case 101:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImmersiveIconApi.getInstance().performFeature("bbs");
                    }
                });
                return;
            case 999:
                ImmersiveIconApi.getInstance().performFeature("vplayer");
                break;
            case 108:
                break;
            default:
                return;
        }
        handleShareWork(params);

    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcType, BaseCallBack baseCallBack, Object... params) {

    }

    /**
     * Chooses the share overload by length. Null or empty shows the default view, four values mean
     * a Bitmap then three Strings, three values mean three Strings, and any other length does
     * nothing. Example: {bitmap, "a", "b", "c"} reaches the four-argument overload, while a value
     * of the wrong type throws ClassCastException at the cast.
     */
    private void handleShareWork(Object... params) {
        if (null == params) {
            SdkAdapter.getInstance().mShareModule.callShowShareView();
            return;
        }
        if (params.length == 0) {
            SdkAdapter.getInstance().mShareModule.callShowShareView();
        } else if (params.length == 4) {
            SdkAdapter.getInstance().mShareModule.callShowShareView((Bitmap) params[0], (String) params[1], (String) params[2], (String) params[3]);
        } else if (params.length == 3) {
            SdkAdapter.getInstance().mShareModule.callShowShareView((String) params[0], (String) params[1], (String) params[2]);
        }
    }
}
