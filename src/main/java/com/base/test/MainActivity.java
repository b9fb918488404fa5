/*
 * Drives the channel adapter from one test screen. onCreate registers the game's init, login,
 * logout, pay and exit notifiers on QuickSDK, forwards onCreate to ActivityAdapter, calls
 * SdkAdapter.init and binds six buttons to onClick. Each click makes one adapter call, and the
 * adapter answers through the notifiers: every one but exit writes its result into the info text
 * view, and exit finishes the activity. Every lifecycle callback calls super first and then hands
 * the same event to ActivityAdapter.
 */
package com.base.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.SdkAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;

/**
 * The demo game's screen: registers the game's notifiers, forwards its lifecycle to the adapter
 * and binds each button to one adapter call. tv_userInfo shows what the notifiers report.
 */
public class MainActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate before any notifier can fire. show replaces its whole text, so only the
     * latest result is visible, and the tests read it through DemoApp.info.
     */
    private TextView infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        infoView = (TextView) findViewById(R.id.tv_userInfo);
        // Notifiers are registered before SdkAdapter.init so the init outcome already has a
        // listener. StartTest expects "init success" right after start.
        registerNotifiers();
        ActivityAdapter.getInstance().onCreate(this);
        SdkAdapter.getInstance().init(this);
        // The ids that share this activity as listener. onClick tells them apart by id, so a
        // button added here also needs a branch there.
        int[] buttons = {R.id.btn_login, R.id.btn_logout, R.id.btn_uprole, R.id.btn_pay_1fen, R.id.btn_pay_1yuan, R.id.btn_exit};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void show(String text) {
        infoView.setText(text);
    }

    private void registerNotifiers() {
        // Each setter's return value takes the next notifier, so all five are registered in one
        // chain on the QuickSDK instance.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() {
                show("init success");
            }

            public void onFailed(String message, String trace) {
                show("init failed: " + message);
            }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo userInfo) {
                show("login success\nuid: " + userInfo.getUID() + "\nname: " + userInfo.getUserName() + "\ntoken: " + userInfo.getToken());
            }

            public void onFailed(String message, String trace) {
                show("login failed: " + message);
            }

            public void onCancel() {
                show("login cancel");
            }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() {
                show("logout success");
            }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                // PayJobsTest rebuilds this exact newline-separated text from PayAdapter's current
                // pay info, so changing the format breaks those checks.
                show("pay success\norder: " + sdkOrderID + "\ncp order: " + cpOrderID + "\nextras: " + extrasParams);
            }

            public void onCancel(String cpOrderID) {
                show("pay cancel: " + cpOrderID);
            }

            public void onFailed(String cpOrderID, String message, String trace) {
                // Message and trace are joined by single spaces. PayJobsTest matches these texts
                // by prefix, including a trailing space when the trace is empty.
                show("pay failed: " + cpOrderID + " " + message + " " + trace);
            }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() {
                // Only the exit notifier's success finishes the activity. StartTest checks
                // isFinishing after clicking the exit button.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // An id that matches no branch falls through and does nothing.
        int id = v.getId();
        if (id == R.id.btn_login) {
            UserAdapter.getInstance().login(this);
        } else if (id == R.id.btn_logout) {
            UserAdapter.getInstance().logout(this);
        } else if (id == R.id.btn_uprole) {
            UserAdapter.getInstance().setGameRoleInfo(this, roleInfo(), false);
        } else if (id == R.id.btn_pay_1fen) {
            // Amounts are in yuan as a double, so 0.01 is one fen and 1 is one yuan.
            pay(0.01);
        } else if (id == R.id.btn_pay_1yuan) {
            pay(1);
        } else if (id == R.id.btn_exit) {
            SdkAdapter.getInstance().exit(this);
        }
    }

    /**
     * Builds a new role with the same fixed values on each call, so the role update and every
     * order send identical role data.
     */
    private GameRoleInfo roleInfo() {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("S1");
        role.setGameRoleID("10001");
        role.setGameRoleName("hero");
        role.setGameRoleLevel("12");
        role.setRoleCreateTime("1700000000");
        return role;
    }

    private void pay(double amount) {
        // One timestamp feeds both ids: "cp" plus millis for the game order and "sdk" plus millis
        // for the adapter's order. Two pays in the same millisecond therefore share ids.
        long now = System.currentTimeMillis();
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp" + now);
        order.setGoodsName("元宝");
        order.setCount(1);
        order.setAmount(amount);
        order.setExtrasParams("demo");
        // When getUserInfo returns null, the ternary passes a null uid to pay instead of
        // dereferencing it.
        UserInfo user = UserAdapter.getInstance().getUserInfo(this);
        PayAdapter.getInstance().pay(this, "sdk" + now, user == null ? null : user.getUID(), order, roleInfo());
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityAdapter.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ActivityAdapter.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityAdapter.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityAdapter.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityAdapter.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityAdapter.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the other forwarded callbacks, this one passes only the intent, not the activity.
        ActivityAdapter.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the request and result codes unchanged, together with this activity.
        ActivityAdapter.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
