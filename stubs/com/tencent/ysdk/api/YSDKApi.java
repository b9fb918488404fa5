package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.CoinAccount;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.UUID;

/**
 * Stand-in for the channel SDK (a sign-in, billing, share and anti-addiction service). It keeps the
 * activity, listeners and capturer it is given, signs in a stand-in account per platform, and
 * answers recharge unpaid unless a test marked the account paid. Reports are logged.
 */
public class YSDKApi {
    private static final String TAG = "YSDKApi";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static Activity activity;
    private static BuglyListener buglyListener;
    private static UserListener userListener;
    private static AntiAddictListener antiAddictListener;
    private static AntiRegisterWindowCloseListener antiRegisterWindowCloseListener;
    private static IScreenImageCapturer screenCapturer;
    private static UserLoginRet loginRecord;

    public static void init() {
        Log.d(TAG, "init");
    }

    public static void onCreate(Activity activity) {
        Log.d(TAG, "onCreate " + activity);
        YSDKApi.activity = activity;
        d.n().setActivity(activity);
    }

    public static void handleIntent(Intent intent) {
        Log.d(TAG, "handleIntent " + intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void onResume(Activity activity) {
        YSDKApi.activity = activity;
    }

    public static void onPause(Activity activity) {
        YSDKApi.activity = activity;
    }

    public static void onRestart(Activity activity) {
        YSDKApi.activity = activity;
    }

    public static void onStop(Activity activity) {
        YSDKApi.activity = activity;
    }

    public static void onDestroy(Activity activity) {
        YSDKApi.activity = activity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static UserListener getUserListener() {
        return userListener;
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        antiAddictListener = listener;
    }

    public static AntiAddictListener getAntiAddictListener() {
        return antiAddictListener;
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        antiRegisterWindowCloseListener = listener;
    }

    public static AntiRegisterWindowCloseListener getAntiRegisterWindowCloseListener() {
        return antiRegisterWindowCloseListener;
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        Log.d(TAG, "setAntiAddictLogEnable " + enable);
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    public static IScreenImageCapturer getScreenCapturer() {
        return screenCapturer;
    }

    /**
     * Signs in the stand-in account of the platform and hands the record to the user listener on
     * the main thread.
     */
    public static void login(ePlatform platform) {
        // Unlike the real SDK, which sends the player to QQ or WeChat to authorize, this stub
        // builds the record itself: a fixed open_id per platform (QQ gives open_qq) and fresh
        // random tokens on every call.
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = "open_" + platform.name().toLowerCase();
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        ret.pf = "standin-" + platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        synchronized (YSDKApi.class) {
            loginRecord = ret;
        }
        Log.d(TAG, "login " + platform + " open_id = " + ret.open_id);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (userListener != null) {
                    UserLoginRet notice = new UserLoginRet();
                    getLoginRecord(notice);
                    userListener.OnLoginNotify(notice);
                }
            }
        });
    }

    /**
     * Copies the stored record into ret; with nobody signed in, flag and ret stay non-zero.
     */
    public static synchronized void getLoginRecord(UserLoginRet ret) {
        if (loginRecord == null) {
            ret.flag = -1;
            ret.ret = 1;
            ret.msg = "not logged in";
            ret.platform = ePlatform.None.val();
            return;
        }
        ret.flag = loginRecord.flag;
        ret.ret = loginRecord.ret;
        ret.msg = loginRecord.msg;
        ret.platform = loginRecord.platform;
        ret.open_id = loginRecord.open_id;
        ret.pf = loginRecord.pf;
        ret.pf_key = loginRecord.pf_key;
        ret.accessToken = loginRecord.accessToken;
        ret.payToken = loginRecord.payToken;
    }

    public static synchronized void logout() {
        Log.d(TAG, "logout");
        loginRecord = null;
    }

    public static synchronized String getPf() {
        return loginRecord == null ? "" : loginRecord.pf;
    }

    public static synchronized String getPfKey() {
        return loginRecord == null ? "" : loginRecord.pf_key;
    }

    /**
     * Answers unpaid (a cancel) unless a test marked the account paid; then adds the coins and
     * answers success. The answer comes on the main thread.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData,
                                String ysdkExtInfo, final PayListener listener) {
        Log.d(TAG, "recharge zone " + zoneId + " saveValue " + saveValue + " image bytes " + appResData.length);
        final PayRet ret = new PayRet();
        // The real SDK shows its payment screen and answers after the player acts; this stub shows
        // nothing and decides from CoinAccount alone, so saveValue must parse as an int once the
        // account is marked paid.
        if (CoinAccount.isPaid()) {
            CoinAccount.add(Integer.parseInt(saveValue));
            ret.payState = 0;
        } else {
            ret.payState = 1;
        }
        ret.extendInfo = ysdkExtInfo;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    public static void reportGameRoleInfo(String zoneId, String zoneName, String roleId, String roleName,
                                          long roleCTime, long roleLevel, long roleLevelMTime,
                                          HashMap<String, String> extra) {
        Log.d(TAG, "reportGameRoleInfo " + zoneId + "|" + zoneName + "|" + roleId + "|" + roleName
                + "|" + roleCTime + "|" + roleLevel + "|" + roleLevelMTime);
    }

    public static void setAntiAddictGameStart() {
        Log.d(TAG, "setAntiAddictGameStart");
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        Log.d(TAG, "reportAntiAddictExecute " + ret);
    }

    public static boolean switchUser(boolean useLaunchUser) {
        Log.d(TAG, "switchUser " + useLaunchUser);
        return true;
    }
}
