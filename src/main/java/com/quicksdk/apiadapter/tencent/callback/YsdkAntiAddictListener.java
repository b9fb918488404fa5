/*
 * Turns YSDK anti-addiction notices into on-screen prompts and handles the closing of the
 * real-name registration window. Time-limit and login-limit notices both go to executeInstruction
 * when their ret is 0. executeInstruction shows a plain dialog for types 1 and 2 or a popup web
 * page for type 3, then reports the execution through YSDKApi. A static flag shared by every
 * instance allows only one prompt on screen at a time: it is set when a prompt opens and cleared
 * only by that prompt's button. When a notice's modal value is 1, pressing the button also logs
 * the user out.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class YsdkAntiAddictListener implements AntiAddictListener, AntiRegisterWindowCloseListener {
    public static final String TAG = ActivityAdapter.TAG;
    /**
     * Static, so an open prompt blocks new ones across all listener instances. While it is true,
     * any notice that arrives is dropped without being shown or reported.
     */
    public static boolean mAntiAddictExecuteState = false;
    /**
     * Activity used as the context for dialogs, popup inflation and resource lookup, and passed to
     * logout.
     */
    private Activity mainActivity;
    public YsdkAntiAddictListener(Activity activity){
        this.mainActivity=activity;
    }
    @Override
    public void onTimeLimitNotify(final AntiAddictRet antiAddictRet) {
        // Notices with a nonzero ret are ignored entirely.
        if (antiAddictRet.ret == 0) {
            // 所有规则类型都执行指令
            switch (antiAddictRet.ruleFamily) {
                case "xg_alltime_noplaytime":  //全时间禁玩
                case "xg_work_noplay":         //工作日禁玩
                case "xg_holiday_noplay":      //节假日禁玩
                case "xg_holiday_tip":         //节假日限时
                case "xg_work_tip":            //工作日限时
                case "xg_guset":               //非实名认证的游客
                default:
                    break;
            }
            executeInstruction(antiAddictRet);
        }
    }

    @Override
    public void onLoginLimitNotify(final AntiAddictRet antiAddictRet) {
        // Handled the same way as onTimeLimitNotify: only a ret of 0 goes on to
        // executeInstruction.
        if (antiAddictRet.ret == 0) {
            // 所有规则类型都执行指令
            switch (antiAddictRet.ruleFamily) {
                case "xg_alltime_noplaytime":  //全时间禁玩
                case "xg_work_noplay":         //工作日禁玩
                case "xg_holiday_noplay":      //节假日禁玩
                case "xg_holiday_tip":         //节假日限时
                case "xg_work_tip":            //工作日限时
                case "xg_guset":               //非实名认证的游客
                default:
                    break;
            }
            executeInstruction(antiAddictRet);
        }
    }

    /**
     * Shows the prompt that a notice's type asks for; types other than 1, 2 and 3 show nothing and
     * are not reported. For example, a type 2 notice with modal 1 opens a dialog and reports it;
     * pressing the button then logs the user out and clears the flag.
     */
    private void executeInstruction(final AntiAddictRet antiAddictRet) {
        // Copied into a final local so the anonymous click listeners below can still read it after
        // this method has returned.
        final int modal = antiAddictRet.modal;
        switch (antiAddictRet.type) {
            case 1:
                // The flag is checked and set before the dialog is built, so a second notice that
                // arrives while this one is open is skipped.
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(antiAddictRet.title);
                    builder.setMessage(antiAddictRet.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (modal == 1) {
                                UserAdapter.getInstance().logout(mainActivity);
                            }
                            changeExecuteState(false);
                        }
                    });
                    // Back and outside touches cannot dismiss the dialog because the flag is reset
                    // only in the button handler. Closing it any other way would leave every later
                    // prompt blocked.
                    builder.setCancelable(false);
                    builder.show();
                    // 上报防沉迷指令执行
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            case 2:
                // Type 2 is handled exactly like type 1.
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(mainActivity);
                    builder.setTitle(antiAddictRet.title);
                    builder.setMessage(antiAddictRet.content);
                    builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (modal == 1) {
                                UserAdapter.getInstance().logout(mainActivity);
                            }
                            changeExecuteState(false);
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                    // 上报防沉迷指令执行
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            // 弹窗
            case 3:
                if (!mAntiAddictExecuteState) {
                    changeExecuteState(true);
                    // 弹窗展示h5页面
                    int layoutId = mainActivity.getResources().getIdentifier("pop_window_web_layout", "layout", mainActivity.getPackageName());
                    View view = View.inflate(mainActivity, layoutId, null);
                    int webViewId = mainActivity.getResources().getIdentifier("pop_window_webview", "id", mainActivity.getPackageName());
                    int closeWebViewId = mainActivity.getResources().getIdentifier("pop_window_close", "id", mainActivity.getPackageName());
                    Log.d(TAG,"layoutResId===="+layoutId);
                    Log.d(TAG,"webViewResId===="+webViewId);
                    Log.d(TAG,"closeButtonResId===="+closeWebViewId);
                    WebView webView = view.findViewById(webViewId);
                    Button button = view.findViewById(closeWebViewId);
                    // JavaScript is enabled, and a default WebViewClient keeps page navigation
                    // inside this WebView instead of handing it to an external browser.
                    webView.getSettings().setJavaScriptEnabled(true);
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(antiAddictRet.url);
                    // The window is a fixed 1000 by 1000 pixels, and outside touches do not close
                    // it, so the close button is the only path that clears the flag.
                    final PopupWindow popupWindow = new PopupWindow(view, 1000, 1000);
                    popupWindow.setTouchable(true);
                    popupWindow.setOutsideTouchable(false);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (modal == 1) {
                                UserAdapter.getInstance().logout(mainActivity);
                            }
                            // The popup is dismissed before the flag is cleared, so no new prompt
                            // can open while this one is still on screen.
                            popupWindow.dismiss();
                            changeExecuteState(false);
                        }
                    });
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    // 上报防沉迷指令执行
                    YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
                }
                break;
            default:
                break;
        }
    }
    /**
     * Static, so the click listeners and every instance write the same flag.
     */
    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    @Override
    public void onWindowClose() {
        Log.d(TAG,"实名认证弹窗关闭,请重新登录游戏");
        Log.d(TAG,"发出一次登录取消通知");
        if(QuickSDK.getInstance().getLoginNotifier()!=null){
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
        UserAdapter.getInstance().showLoginView();
    }
}
