/*
 * Checks start-up wiring. After DemoApp.start, the adapter holds the game activity as its context,
 * the YSDK side sees the same activity, init reports success to the game, and the exit button
 * finishes the activity. It also checks that init re-reads debug mode from the shipped channel
 * config and that a null activity fails init. The last check covers how a second splash activity
 * behaves while the first is still alive.
 */
package com.base.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.SdkAdapter;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsWithTheAdapterWired() {
        MainActivity activity = DemoApp.start();
        ViewGroup screen = (ViewGroup) activity.findViewById(R.id.btn_login).getParent();
        // Prints each child of the buttons' parent, text views by their text, as a dump of the
        // screen. Nothing is asserted on this output.
        for (int i = 0; i < screen.getChildCount(); i++) {
            View child = screen.getChildAt(i);
            System.out.println((child instanceof TextView ? "[" + ((TextView) child).getText() + "]" : child));
        }
        assertEquals("channel.tencent", ActivityAdapter.TAG);
        assertSame(activity, ActivityAdapter.getInstance().getCtx());
        assertSame(activity, YSDKApi.getActivity());
        assertEquals("init success", DemoApp.info(activity));
    }

    @Test
    public void initReadsDebugModeFromTheShippedConfigAndFailsWithoutActivity() {
        MainActivity activity = DemoApp.start();
        // Debug mode is cleared first, so the true read after init can only come from init reading
        // the config again.
        AppConfig.getInstance().setDebugMode(false);
        SdkAdapter.getInstance().init(activity);
        assertTrue(AppConfig.getInstance().isDebugMode());
        assertTrue(SdkAdapter.getInstance().isInited());

        // The failure goes to the init notifier and overwrites the earlier success text in the
        // info view.
        SdkAdapter.getInstance().init(null);
        assertEquals("init failed: context is null", DemoApp.info(activity));
    }

    @Test
    public void swappedInstrumentationHandsTheSplashToTheSdkAndFinishesASecondOneWhileTheFirstLives() {
        DemoApp.start();
        // first is only created and stays alive until it is destroyed below, so it is the live
        // splash when second launches.
        ActivityController<QuickSdkSplashActivity> first = Robolectric.buildActivity(QuickSdkSplashActivity.class).create();
        assertSame(first.get(), YSDKApi.getActivity());
        assertFalse(first.get().isFinishing());

        QuickSdkSplashActivity second = Robolectric.buildActivity(QuickSdkSplashActivity.class).create().get();
        // A second splash launched while the first lives finishes itself at once, and the YSDK
        // activity stays the first one.
        assertTrue(second.isFinishing());
        assertSame(first.get(), YSDKApi.getActivity());

        // Once the first splash is destroyed, a new one is accepted again and becomes the YSDK
        // activity.
        first.destroy();
        QuickSdkSplashActivity relaunched = Robolectric.buildActivity(QuickSdkSplashActivity.class).create().get();
        assertFalse(relaunched.isFinishing());
        assertSame(relaunched, YSDKApi.getActivity());
    }

    @Test
    public void exitReachesTheGameWhichFinishes() {
        MainActivity activity = DemoApp.start();
        activity.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }
}
