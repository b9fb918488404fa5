/*
 * Receives YSDK user events (login results, relation queries and wake-ups) and maps each result
 * flag to actions on the UserAdapter singleton. Those actions include toasts, showing or hiding
 * the login view, logout, and QuickSDK login or logout notifications. The constructor must run
 * first, because it stores the activity, the broadcast action and the LocalBroadcastManager in
 * static fields that sendResult and the login handler read. Relation results are forwarded as a
 * local broadcast keyed by the app's package name. Wake-ups also record the platform on
 * SdkAdapter.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.SdkAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

public class YsdkCallback implements UserListener {

	private static final String TAG = ActivityAdapter.TAG;
	public static String LOCAL_ACTION;
	/**
	 * Static, so the activity from the most recently constructed instance is the one used for
	 * user-info lookups.
	 */
	public static Activity mainActivity;	
	private static LocalBroadcastManager lbm;

	Context context;
	public YsdkCallback(Context context){
		Log.d(TAG, "=>YsdkCallback");
		// The context must be an Activity, or this cast throws a ClassCastException.
		mainActivity = (Activity) context;
		// The package name serves as the broadcast action, so receivers must register for this
		// exact string.
		LOCAL_ACTION = mainActivity.getPackageName();
		lbm = LocalBroadcastManager.getInstance(mainActivity.getApplicationContext());
	}
		
	/**
	 * 以本地广播发送结果
	 * 
	 * @param string 结果内容
	 */
	public static void sendResult(String string) {
		Log.d(TAG, "=>sendResult");
		// Does nothing until a YsdkCallback has been constructed, because lbm is set only in the
		// constructor.
		if(null != lbm){
			Intent intent = new Intent(LOCAL_ACTION);
			// Receivers read the payload from the "Result" extra.
			intent.putExtra("Result", string);
			Log.d(TAG, "=>sendResult...if result = "+string);
			lbm.sendBroadcast(intent);
		}
	}
    
	/**
	 * 登录回调
	 * @param ret
	 */
	@Override
	public void OnLoginNotify(UserLoginRet ret) {

		Log.e(TAG, "=>OnLoginNotify　ret.flag　= " + ret.flag);
		// Several cases have no break and fall into the next one: 1005 runs the 1004 handling,
		// 2001 runs the 2000 handling, and 1001 runs the 2002 cancel handling.
		switch (ret.flag) {
		case 3100: {
			Log.d(TAG, "=>OnLoginNotify Login_TokenInvalid");
			UserAdapter.getInstance().letUserLogout();
			// The login view is reopened only while a login is in progress; otherwise losing the
			// token just logs the user out.
			if(UserAdapter.getInstance().isOnLogining()){
				UserAdapter.getInstance().showToastTips("您尚未登录或者之前的登录已过期，请重试");
				UserAdapter.getInstance().showLoginView();
			}
			break;
		}
		case 3101: {
			Log.d(TAG, "=>OnLoginNotify Login_NotRegisterRealName");
			UserAdapter.getInstance().showToastTips("您的账号没有进行实名认证,请实名认证后重试");
			UserAdapter.getInstance().showLoginView();
			UserAdapter.getInstance().letUserLogout();
			break;
		}
		case 3103: {
			Log.d(TAG, "=>OnLoginNotify Login_NeedRegisterRealName");
			UserAdapter.getInstance().showToastTips("用户需要实名认证,请实名认证后重试");
			// Unlike the other failures, this flag hides the login view instead of showing it.
			UserAdapter.getInstance().dismissLoginView();
			UserAdapter.getInstance().letUserLogout();
			break;
		}
		case 3105: {
			Log.d(TAG, "=>OnLoginNotify Login_User_Logout");
			UserAdapter.getInstance().letUserLogout();
			// The game is told the logout succeeded only after the local logout is done.
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
			break;
		}
		case 3104: {
			Log.d(TAG, "=>OnLoginNotify Login_Free_Login_Auth_Failed");
			UserAdapter.getInstance().showToastTips("免登录校验失败，请重启重试");
			UserAdapter.getInstance().showLoginView();
			UserAdapter.getInstance().letUserLogout();
			break;
		}
		case 1002: {
			Log.d(TAG, "=>OnLoginNotify QQ_LoginFail");
			UserAdapter.getInstance().showToastTips("QQ登录失败，请重试");
			UserAdapter.getInstance().showLoginView();
			UserAdapter.getInstance().letUserLogout();
			break;
		}
		case 1003: {
			Log.d(TAG, "=>OnLoginNotify QQ_NetworkErr");
			UserAdapter.getInstance().showToastTips("QQ登录异常，请重试");
			UserAdapter.getInstance().showLoginView();
			UserAdapter.getInstance().letUserLogout();
			break;
		}
		case 1005: {
			Log.d(TAG, "=>OnLoginNotify QQ_NotSupportApi");
		}
		case 1004: {
			Log.d(TAG, "=>OnLoginNotify QQ_NotInstall");
			// The QQ cases only show the error dialog and do not log the user out, unlike the
			// WeChat cases at 2000 and 2001.
			UserAdapter.getInstance().showLoginErrorDialog(ret);
			break;
		}
		case 2001: {
			Log.d(TAG, "=>OnLoginNotify WX_NotSupportApi");
		}
		case 2000: {
			Log.d(TAG, "=>OnLoginNotify WX_NotInstall");
			UserAdapter.getInstance().showLoginErrorDialog(ret);
			UserAdapter.getInstance().letUserLogout();
			break;
		}
		case 1001: {
			Log.d(TAG, "=>c QQ_UserCancel");
		}
		case 2002: {
			Log.d(TAG, "=>OnLoginNotify WX_UserCancel");
			UserAdapter.getInstance().showToastTips("用户取消授权，请重试");
			// A cancel is reported to the game's login notifier before the user is logged out and
			// the login view is reopened.
			QuickSDK.getInstance().getLoginNotifier().onCancel();
			UserAdapter.getInstance().letUserLogout();
			UserAdapter.getInstance().showLoginView();
			break;
		}
		case 2003: {
			Log.d(TAG, "=>OnLoginNotify WX_UserDeny");
			UserAdapter.getInstance().showToastTips("用户拒绝了授权，请重试");
			QuickSDK.getInstance().getLoginNotifier().onCancel();
			UserAdapter.getInstance().showLoginView();
			UserAdapter.getInstance().letUserLogout();
			break;
		}
		case 2004: {
			Log.d(TAG, "=>OnLoginNotify WX_LoginFail");
			UserAdapter.getInstance().showToastTips("微信登录失败，请重试");
			UserAdapter.getInstance().showLoginView();
			UserAdapter.getInstance().letUserLogout();
			break;
		}
		case -1: {
			Log.d(TAG, "=>OnLoginNotify eFlag_Error");
			UserAdapter.getInstance().showLoginView();
			UserAdapter.getInstance().letUserLogout();
			break;
		}
		case 0: {
			Log.d(TAG, "=>OnLoginNotify eFlag_Succ");
			Log.d(TAG, "=>UserAdapter.getInstance().isOnLogining()=="+UserAdapter.getInstance().isOnLogining());
			UserAdapter.getInstance().dismissLoginView();
			// letUserLogin runs only when a login is in progress and no user info is held yet, so
			// a repeated success notice does not log the user in twice.
			if(UserAdapter.getInstance().isOnLogining()){
				if(null == UserAdapter.getInstance().getUserInfo(mainActivity)){
					Log.e("OnLoginNotify", "come in ");
					UserAdapter.getInstance().letUserLogin();
				}
			}
			break;
		}
		default: {
			Log.d(TAG, "=>OnLoginNotify default = " + ret.flag);
			// Unknown flags only reopen the login view; the user is not logged out.
			UserAdapter.getInstance().showLoginView();
		}
		}
	}

	/*
	 * 查询关系链回调
	 * @see com.tencent.ysdk.module.user.UserListener#OnRelationNotify(com.tencent.ysdk.module.user.UserRelationRet)
	 */
	@Override
	public void OnRelationNotify(UserRelationRet ret) {
		Log.d(TAG, "OnRelationNotify");
		// Relation results are not parsed; their string form is sent out as a local broadcast.
		YsdkCallback.sendResult(ret.toString());
	}
    
	/**
	 * 唤醒回调
	 * @param ret
	 */
	@Override
	public void OnWakeupNotify(WakeupRet ret){
		Log.d(TAG, "=>OnWakeupNotify");
		Log.d(TAG, "=>OnWakeupNotify " + ret.toString() + " flag = " + ret.flag);
		Log.d(TAG, "=>OnWakeupNotify " + ret.toString() + " msg = " + ret.msg);
		Log.d(TAG, "=>OnWakeupNotify " + ret.toString() + " platform = " + ret.platform);
		// The platform is stored before the flag is checked, so every wake-up updates it,
		// including 3302, which is otherwise ignored.
		SdkAdapter.platform = ret.platform;
		
		if(3302 == ret.flag){
			// 此情况不做处理
		}else if(3303 == ret.flag){
			Log.d(TAG, "=>OnWakeupNotify diff account");
			UserAdapter.getInstance().showDiffLogin();//换号
		}else if(3301 == ret.flag){
			Log.d(TAG, "=>OnWakeupNotify need user login");
			UserAdapter.getInstance().letUserLogout();//需要登录
		}else{
			Log.d(TAG, "=>OnWakeupNotify logout");
			UserAdapter.getInstance().letUserLogout();//需要登出
		}
		Log.d(TAG, "<=OnWakeupNotify");
		
	}

}
