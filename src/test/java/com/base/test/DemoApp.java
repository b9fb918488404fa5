/*
 * Shared Robolectric helpers for the tests. start puts sign-in, the coin account, the
 * anti-addiction flag and the adapter's login state back to their start, then builds MainActivity
 * through setup. The other helpers drain the main looper, find dialog views by resource name and
 * read captured log lines. Tests call start first, usually from @Before.
 */
package com.base.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkAntiAddictListener;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.CoinAccount;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the demo game as a player would, with the stand-ins back at their start.
 */
public final class DemoApp {
    private DemoApp() {
    }

    public static MainActivity start() {
        // Each reset targets static or singleton state, which outlives a single test. Without
        // these resets, one test's login, balance or login-in-progress flag would carry into the
        // next.
        YSDKApi.logout();
        CoinAccount.markPaid(false, 0);
        YsdkAntiAddictListener.mAntiAddictExecuteState = false;
        UserAdapter.getInstance().logout(null);
        UserAdapter.getInstance().setOnLogining(false);
        forgetLoginView();
        // setup takes the activity through create, start, postCreate, resume and visible, so
        // notifiers and init have already run when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The login view of an earlier test belongs to a window that is gone. */
    private static void forgetLoginView() {
        try {
            // The private field is reached by its name, so renaming it in UserAdapter makes every
            // start throw an AssertionError.
            Field dialog = UserAdapter.class.getDeclaredField("dialog");
            dialog.setAccessible(true);
            dialog.set(UserAdapter.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String info(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_userInfo)).getText().toString();
    }

    /** Runs the main looper until the condition holds, for background work that posts back. */
    public static void idleUntil(BooleanSupplier condition) {
        // Waits at most 1000 rounds, each an idle plus a 10 ms sleep, so roughly ten seconds
        // before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends View> T view(Dialog dialog, String idName) {
        // Looks the id up by name in the app package, using the dialog's own context resources.
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id", "com.base.test"));
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // Returns only the messages logged under exactly this tag, in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
