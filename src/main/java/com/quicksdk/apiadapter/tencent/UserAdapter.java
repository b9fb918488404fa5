/*
 * Adapts QuickSDK's user calls to the YSDK login service. Login either reuses a stored YSDK login
 * record or shows a dialog whose QQ and WeChat buttons start a YSDK login. letUserLogin checks
 * that record and, on success, builds a Base64 JSON token and a platform-prefixed user name, then
 * passes the UserInfo to Connect; its result reaches the game's LoginNotifier through
 * TenLoginNotifier. Failures call letUserLogout, which clears the user and logs out of YSDK,
 * before the failure or cancel is reported. getInstance returns one lazily created instance that
 * holds the activity, dialog, user and role info, and the login-in-progress flag.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.net.Connect;
import com.quicksdk.notifier.LoginNotifier;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONObject;

public class UserAdapter implements IUserAdapter {

    private static final String TAG = ActivityAdapter.TAG;
    private Dialog dialog = null;
    private UserInfo userInfo;
    /**
     * Starts as ePlatform.None and is overwritten by isLogined with the platform of the last login
     * record read.
     */
    public static int platform = ePlatform.None.val();

    /**
     * Set when a login starts and cleared by letUserLogin, so other code can tell through
     * isOnLogining whether a login is still pending.
     */
    private boolean isOnLogining = false;
    /**
     * Stays null until login receives a non-null activity; showToastTips shows nothing while it is
     * null.
     */
    private Activity mActivity = null;

    @Override
    public void login(Activity activity) {
        Log.d(TAG, "login");
        if (activity == null) {
            Log.e(TAG, "login failed, the activity is null");
            return;
        }
        try {
            this.mActivity = activity;
            isOnLogining = true;
            // A record whose flag is 0 is reused straight away, so no dialog is shown.
            if (isLogined()) {
                Log.e(TAG, "letUserLogin");
                letUserLogin();
            } else {
                Log.e(TAG, "showLoginView");
                // The dialog is built on the shared instance, using the activity held by
                // ActivityAdapter rather than the one passed in.
                getInstance().showLoginView();
            }
        } catch (Exception e) {
            Log.e(TAG, "login Exception");
            ExUtils.printThrowableInfo(e);
            ExCollector.reportError(e, ExNode.LOGIN);
        }
    }

    /**
     * Reads the stored record into a new UserLoginRet and also updates the static platform field;
     * true only when flag is 0.
     */
    public boolean isLogined() {
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        platform = ret.platform;
        Log.e(TAG, "isLogined " + ret.flag);
        if (ret.flag == 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isOnLogining() {
        return isOnLogining;
    }

    public void setOnLogining(boolean isOnLogining) {
        this.isOnLogining = isOnLogining;
    }

    public void showToastTips(final String msg) {
        if (mActivity != null) {
            // Posting to the UI thread lets this be called from any thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    public void showLoginView() {
        // Prevents a second login dialog from stacking on one that is still visible.
        if (dialog != null && dialog.isShowing()) {// if the Dialog is showing.
            return;
        }
        Activity activity = ActivityAdapter.getInstance().getCtx();
        LayoutInflater inflater = activity.getLayoutInflater();
        Resources rs = activity.getResources();
        // The style is looked up by name at runtime, and the layout and view ids come through
        // ActivityAdapter.getResource, so these resources must exist in the host package.
        dialog = new Dialog(
                activity,
                rs.getIdentifier("qk_game_style_loading", "style",
                        activity.getPackageName()));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(
                ActivityAdapter.getInstance().getResource("layout", "quick_tencent_login"),
                null);

        // qq login
        ImageView qqImg = v.findViewById(ActivityAdapter.getInstance().getResource("id", "quick_img_qq"));
        qqImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d(TAG, "qqImg onClick");
                // Only starts the YSDK login; the dialog stays open until dismissLoginView is
                // called.
                YSDKApi.login(ePlatform.QQ);
            }
        });
        // wx login
        ImageView wxImg = v.findViewById(ActivityAdapter.getInstance().getResource("id", "quick_img_wx"));
        wxImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d(TAG, "wxImg onClick");
                YSDKApi.login(ePlatform.WX);
            }
        });

        // Touches outside do not close the dialog, but the back key still cancels it and fires the
        // listener below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // A cancel is reported only when a login notifier has been registered.
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    Log.d(TAG, "login cancel");
                    QuickSDK.getInstance().getLoginNotifier().onCancel();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        // User and role info are cleared before the YSDK logout, and success is reported whenever
        // a logout notifier exists.
        userInfo = null;
        roleInfo = null;
        letUserLogout();
        if (QuickSDK.getInstance().getLogoutNotifier() != null) {
            Log.d(TAG, "logout successed");
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo,
                                boolean isCreateRole) {
        Log.d(TAG, "setGameRoleInfo");
        // Kept so getGameRoleInfo can return the last reported role.
        this.roleInfo = gameRoleInfo;

        String zoneId = gameRoleInfo.getServerID();
        String zoneName = gameRoleInfo.getServerName();
        String roleId = gameRoleInfo.getGameRoleID();
        String roleName = gameRoleInfo.getGameRoleName();

        // The creation time is parsed as epoch seconds; if it is missing or not numeric, for
        // example "abc", the catch falls back to the current time divided by 1000.
        long roleCTime = System.currentTimeMillis() / 1000;
        try {
            roleCTime = Long.parseLong(gameRoleInfo.getRoleCreateTime());
        } catch (Exception e) {
            roleCTime = System.currentTimeMillis() / 1000;
        }

        // A level that cannot be parsed is reported as 0.
        long roleLevel = 0;
        try {
            roleLevel = Long.parseLong(gameRoleInfo.getGameRoleLevel());
        } catch (Exception e) {

        }
        // The level change time is always the moment of this call.
        long roleLevelMTime = System.currentTimeMillis() / 1000;
        String extraData = null;

        Log.d(TAG, "zoneId====" + zoneId);
        Log.d(TAG, "zoneName====" + zoneName);
        Log.d(TAG, "roleId====" + roleId);
        Log.d(TAG, "roleName====" + roleName);
        Log.d(TAG, "roleInfo.getRoleCreateTime()====" + gameRoleInfo.getRoleCreateTime());
        Log.d(TAG, "roleInfo.getGameRoleLevel()====" + gameRoleInfo.getGameRoleLevel());
        Log.d(TAG, "roleCTime====" + roleCTime);
        Log.d(TAG, "roleLevel====" + roleLevel);
        Log.d(TAG, "roleLevelMTime====" + roleLevelMTime);
        Log.d(TAG, "extraData====" + extraData);

        // extraData is only logged; null is passed to YSDK directly.
        YSDKApi.reportGameRoleInfo(zoneId, zoneName, roleId, roleName, roleCTime, roleLevel, roleLevelMTime, null);
    }

    private GameRoleInfo roleInfo;

    public GameRoleInfo getGameRoleInfo() {
        return roleInfo;
    }

    /**
     * The holder class is initialised on the first getInstance call, which creates the instance
     * once under the JVM's class-initialisation rules.
     */
    private static class AdapterHolder {
        private static UserAdapter adapter = new UserAdapter();
    }

    public static UserAdapter getInstance() {
        return AdapterHolder.adapter;
    }

    public void letUserLogin() {
        Log.d(TAG, "letUserLogin");
        // Cleared first, so the flag is off on every outcome below.
        isOnLogining = false;
        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        Log.d(TAG, "letUserLogin platform = " + ret.platform);

        // A non-zero ret means the record itself failed: the session is dropped and ret.msg goes
        // to onFailed with an empty trace.
        if (ret.ret != 0) {
            letUserLogout();
            if (QuickSDK.getInstance().getLoginNotifier() != null) {
                Log.d(TAG, "login failed" + ret.msg);
                QuickSDK.getInstance().getLoginNotifier().onFailed(
                        ret.msg, "");
            }
            return;
        } else {
            // platform 1 is QQ, 2 is WeChat
            if (ret.platform == 1) {
                // Only flag 0 proceeds to the server login; any other flag logs out and reports
                // failure, and the WeChat branch below does the same.
                switch (ret.flag) {
                    case 0:
                        login(ret);
                        break;
                    default:
                        letUserLogout();
                        if (QuickSDK.getInstance().getLoginNotifier() != null) {
                            Log.d(TAG, "qq login failed" + ret.msg);
                            QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                        }
                        break;
                }
            } else if (ret.platform == 2) {
                switch (ret.flag) {
                    case 0:
                        login(ret);
                        break;
                    default:
                        letUserLogout();
                        if (QuickSDK.getInstance().getLoginNotifier() != null) {
                            Log.d(TAG, "wx login failed" + ret.msg);
                            QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                        }
                        break;
                }
            } else {
                // Any other platform value, including None, is treated as a failure.
                letUserLogout();
                if (QuickSDK.getInstance().getLoginNotifier() != null) {
                    QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                }
            }
        }
    }

    public void letUserLogout() {
        userInfo = null;
        YSDKApi.logout();
    }

    /**
     * Private overload, distinct from login(Activity): it turns a successful YSDK record into a
     * QuickSDK UserInfo.
     */
    private void login(UserLoginRet ret) {
        Activity ctx = ActivityAdapter.getInstance().getCtx();

        userInfo = new UserInfo();
        JSONObject json = new JSONObject();
        try {
            // The values returned here are not used; the JSON takes pf and pf_key from the record
            // instead.
            YSDKApi.getPf();
            YSDKApi.getPfKey();
            json.put("pf", ret.pf);
            json.put("access_token", ret.getAccessToken());
            json.put("pf_key", ret.pf_key);
            // The platform key is written only for 1 or 2, which are the only values that reach
            // this method.
            if (ret.platform == 2) {
                json.put("platform", "wx");
            } else if (ret.platform == 1) {
                json.put("platform", "qq");
            }
            Log.d(TAG, "login json = " + json.toString());
        } catch (Exception e) {
            Log.e(TAG, "login Exception = " + e.getMessage());
            e.printStackTrace();
        }
        // NO_WRAP keeps the Base64 token on one line; getBytes uses the platform's default
        // charset.
        String token = Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP);
        userInfo.setToken(token);
        userInfo.setUID(ret.open_id);
        String userName = null;
        // The prefix follows the record's platform, as the token does.
        if (ret.platform == 1) {
            userName = "QQ_" + ret.open_id;
        } else {
            userName = "WX_" + ret.open_id;
        }
        userInfo.setUserName(userName);
        Log.d(TAG, "=>login token = " + token);
        Log.d(TAG, "=>login uid = " + ret.open_id);
        // Shares the platform of the accepted record with SdkAdapter.
        SdkAdapter.platform = ret.platform;
        // Connect does the server-side login; the wrapper captures the notifier registered at this
        // moment.
        Connect.getInstance().login(ctx, userInfo,
                new TenLoginNotifier(QuickSDK.getInstance().getLoginNotifier()));
    }

    public void dismissLoginView() {
        Log.d(TAG, "dismissLoginView");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Dropping the reference makes the next showLoginView build a fresh dialog.
            dialog = null;
        }
    }

    public void showLoginErrorDialog(final UserLoginRet ret) {
        Log.d(TAG, "showLoginErrorDialog");
        final Activity ctx = ActivityAdapter.getInstance().getCtx();
        AlertDialog.Builder b = new AlertDialog.Builder(ctx);
        b.setTitle("提示");
        String platformName = "";
        String tips = "";
        // Flags 1004 and 1005 mean QQ is not installed or too old, and 2000 and 2001 mean the same
        // for WeChat; any other flag reports the failure at once without a dialog.
        switch (ret.flag) {
            case 1004:
                platformName = "QQ";
                tips = String.format("您的手机没有安装%s，", platformName);
                break;
            case 1005:
                platformName = "QQ";
                tips = String.format("您的%s版本太低，", platformName);
                break;
            case 2000:
                platformName = "微信";
                tips = String.format("您的手机没有安装%s，", platformName);
                break;
            case 2001:
                platformName = "微信";
                tips = String.format("您的%s版本太低，", platformName);
                break;
            default:
                QuickSDK.getInstance().getLoginNotifier().onFailed(ret.msg, "");
                return;
        }
        // Joins the reason with a prompt to install the latest version from the official site, for
        // example "not installed" plus "QQ".
        b.setMessage(String.format("%s请到官网下载最新版本的%s后再进行登录", tips, platformName));
        b.setPositiveButton("确定", null);
        AlertDialog dialog = b.create();
        // The failure is reported only once the alert is dismissed, for example through its OK
        // button.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.d(TAG, "login failed" + ret.msg);
                QuickSDK.getInstance().getLoginNotifier().onFailed(
                        ret.msg, "");
            }
        });
        dialog.show();
    }

    private boolean isSkmLogin;

    public boolean isSkmLogin() {
        return isSkmLogin;
    }

    @Override
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }

    /**
     * Forwards Connect's callbacks to the game's notifier; if that notifier is null, every
     * callback is dropped.
     */
    private class TenLoginNotifier implements LoginNotifier {

        private LoginNotifier notifier;

        public TenLoginNotifier(LoginNotifier notifier) {
            this.notifier = notifier;
        }

        @Override
        public void onSuccess(UserInfo info) {
            if (this.notifier != null) {
                // The logged value is true when info is null.
                Log.d(TAG, "TenLoginNotifier...notifier.onSuccess ? "
                        + (info == null));
                this.notifier.onSuccess(info);
                // Anti-addiction tracking starts only after the game has received the success
                // callback.
                YSDKApi.setAntiAddictGameStart();
            }
        }

        @Override
        public void onFailed(String message, String trace) {
            if (this.notifier != null) {
                Log.d(TAG, "TenLoginNotifier...notifier.onFailed");
                this.notifier.onFailed(message, trace);
            }
        }

        @Override
        public void onCancel() {
            if (this.notifier != null) {
                Log.d(TAG, "TenLoginNotifier...notifier.onCancel");
                this.notifier.onCancel();
            }
        }

    }

    public void showDiffLogin() {
        Log.d(TAG, "showDiffLogin");
        final Activity ctx = ActivityAdapter.getInstance().getCtx();
        // Without an activity the session is dropped and no notifier is called.
        if (ctx == null) {
            getInstance().letUserLogout();
            return;
        }
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
                // Offers a choice between the locally stored account and the account the app was
                // launched with.
                dialog.setTitle("异账号提示");
                dialog.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");
                dialog.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // false keeps the local account; if the switch fails, the session is
                        // dropped and reported as a cancel.
                        boolean bRet = YSDKApi.switchUser(false);
                        if (!bRet) {
                            letUserLogout();
                            if (QuickSDK.getInstance().getLoginNotifier() != null) {
                                Log.d(TAG, "login cancel");
                                QuickSDK.getInstance().getLoginNotifier().onCancel();
                            }
                        }
                    }
                });

                dialog.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // true switches to the launched account, with the same logout and cancel
                        // on failure.
                        boolean bRet = YSDKApi.switchUser(true);
                        if (!bRet) {
                            letUserLogout();
                            if (QuickSDK.getInstance().getLoginNotifier() != null) {
                                QuickSDK.getInstance().getLoginNotifier().onCancel();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

}
