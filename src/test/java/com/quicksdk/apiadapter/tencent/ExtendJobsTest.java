/*
 * Checks ExtendAdapter's function codes, the share and screen-capture paths behind them, and
 * name-based resource lookup. Per these assertions, codes 101, 999 and 1000 open the icon features
 * logged as bbs, vplayer and transform, and callFunction with 108 shares through the panel. Codes
 * such as 7 are refused. Results are read from the ShareApi, ImmersiveIconApi and
 * channel.tencent.share log tags after idling the looper. Expected bitmap sizes are computed from
 * the live window, not hard-coded.
 */
package com.quicksdk.apiadapter.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.DisplayMetrics;
import android.view.Display;

import com.base.test.DemoApp;
import com.base.test.MainActivity;
import com.base.test.R;
import com.quicksdk.apiadapter.tencent.util.QuickTencentRes;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtendJobsTest {
    private MainActivity activity;
    private final ExtendAdapter extend = ExtendAdapter.getInstance();

    @Before
    public void startDemo() {
        activity = DemoApp.start();
    }

    /**
     * Idles first so posted work has logged, then returns the newest ShareApi line. An empty log
     * makes get throw.
     */
    private String lastShare() {
        DemoApp.idle();
        List<String> shares = DemoApp.logs("ShareApi");
        return shares.get(shares.size() - 1);
    }

    /**
     * The expected capture size is the display width by the display height minus the top of the
     * visible frame. For example, a 1080x1920 display with a frame top of 63 gives 1080x1857.
     */
    private String screenSize() {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels + "x" + (metrics.heightPixels - frame.top);
    }

    @Test
    public void supportedFunctions() {
        for (int code : new int[] {101, 999, 1000}) {
            assertTrue(extend.isFunctionSupported(code));
        }
        // isFunctionSupported answers false for 108, even though both callFunction and
        // callFunctionWithParams act on it below.
        assertFalse(extend.isFunctionSupported(108));
        assertFalse(extend.isFunctionSupported(7));
    }

    @Test
    public void callFunctionReachesTheIconFeaturesAndTheShare() {
        // Handled codes return an empty string. An unknown code returns the failure text checked
        // at the end.
        assertEquals("", extend.callFunction(activity, 101));
        assertEquals("", extend.callFunction(activity, 999));
        assertEquals("", extend.callFunction(activity, 1000));
        DemoApp.idle();
        assertEquals(List.of("performFeature bbs", "performFeature vplayer", "performFeature transform"),
                DemoApp.logs("ImmersiveIconApi"));

        assertEquals("", extend.callFunction(activity, 108));
        // Without extra params, 108 shares a screenshot of the window with a fixed title and logs
        // a success with a fixed pass-through text.
        assertEquals("Panel bitmap=" + screenSize() + " title=标题", lastShare());
        assertTrue(DemoApp.logs("channel.tencent.share").contains("分享成功！  分享路径：Panel 透传信息：通用分享面板"));
        assertEquals("Failed, no such function", extend.callFunction(activity, 7));
    }

    @Test
    public void forumWithParamsOpensOnlyTheForum() {
        // With params, 101 opens only the forum feature and shares nothing.
        extend.callFunctionWithParams(activity, 101);
        DemoApp.idle();
        assertEquals(List.of("performFeature bbs"), DemoApp.logs("ImmersiveIconApi"));
        assertTrue(DemoApp.logs("ShareApi").isEmpty());
    }

    @Test
    public void shareWithParamsPicksScreenshotIconOrBitmap() {
        // Robolectric's package manager answers the launcher icon the way a device does only when told.
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.base.test", activity.getDrawable(R.drawable.ic_launcher));
        extend.callFunctionWithParams(activity, 108);
        assertEquals("Panel bitmap=" + screenSize() + " title=标题", lastShare());
        // This call shares the launcher icon drawn at its drawable size, 48x48 here, with "t" as
        // the title.
        extend.callFunctionWithParams(activity, 108, "t", "d", "icon");
        assertEquals("Panel bitmap=48x48 title=t", lastShare());
        // A supplied bitmap is shared at its own size, 7x5. The last string comes back as the
        // pass-through text in the share callback's log.
        extend.callFunctionWithParams(activity, 108, Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888), "b", "d", "own");
        assertEquals("Panel bitmap=7x5 title=b", lastShare());
        assertTrue(DemoApp.logs("channel.tencent.share").contains("分享成功！  分享路径：Panel 透传信息：own"));
    }

    @Test
    public void iconShareDrawsAnAdaptiveLauncherIcon() {
        ShapeDrawable layer = new ShapeDrawable();
        // Adaptive icon layers of 108 px are drawn to a 72x72 bitmap, matching the standard
        // 72-of-108 visible area of adaptive icons.
        layer.setIntrinsicWidth(108);
        layer.setIntrinsicHeight(108);
        shadowOf(activity.getPackageManager()).setApplicationIcon("com.base.test", new AdaptiveIconDrawable(layer, layer));
        extend.callFunctionWithParams(activity, 108, "t", "d", "icon");
        assertEquals("Panel bitmap=72x72 title=t", lastShare());
    }

    @Test
    public void eachSharePathAnswersTheCallback() {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Calls the four share targets directly on the module. subList(1, 5) takes the four log
        // lines after the first, one per call, in call order.
        SdkAdapter.getInstance().mShareModule.callShareToWX(image, "t", "d", "wx");
        SdkAdapter.getInstance().mShareModule.callShareToWXTimeLine(image, "t", "d", "moments");
        SdkAdapter.getInstance().mShareModule.callShareToQQ(image, "t", "d", "qq");
        SdkAdapter.getInstance().mShareModule.callShareToQZone(image, "t", "d", "zone");
        assertEquals(List.of("分享成功！  分享路径：WXFriend 透传信息：wx", "分享成功！  分享路径：WXTimeline 透传信息：moments",
                "分享成功！  分享路径：QQFriend 透传信息：qq", "分享成功！  分享路径：QZone 透传信息：zone"),
                DemoApp.logs("channel.tencent.share").subList(1, 5));
    }

    @Test
    public void screenCapturerReturnsTheWindowBelowTheStatusBar() {
        // With no changes to the display, the capture equals the window below the status bar.
        Bitmap capture = YSDKApi.getScreenCapturer().caputureImage();
        assertEquals(screenSize(), capture.getWidth() + "x" + capture.getHeight());
    }

    @Test
    public void screenCapturesFitAWindowSmallerThanTheDisplay() {
        String window = screenSize();
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Doubling the display makes it larger than the window. Both the capture and the no-param
        // share still match the window size taken before the change.
        shadowOf(display).setWidth(display.getWidth() * 2);
        shadowOf(display).setHeight(display.getHeight() * 2);
        Bitmap capture = YSDKApi.getScreenCapturer().caputureImage();
        assertEquals(window, capture.getWidth() + "x" + capture.getHeight());
        extend.callFunction(activity, 108);
        assertEquals("Panel bitmap=" + window + " title=标题", lastShare());
    }

    @Test
    public void resourcesResolveByNameOrZero() {
        assertEquals(R.string.app_name, QuickTencentRes.getString(activity, "app_name"));
        assertEquals(R.layout.activity_main, QuickTencentRes.getLayout(activity, "activity_main"));
        assertEquals(R.style.qk_game_style_loading, QuickTencentRes.getStyle(activity, "qk_game_style_loading"));
        assertEquals(R.id.btn_login, QuickTencentRes.getId(activity, "btn_login"));
        // Unknown names resolve to 0 instead of throwing, for both QuickTencentRes and
        // ActivityAdapter lookups.
        assertEquals(0, QuickTencentRes.getId(activity, "no_such_view"));
        assertEquals(R.id.tv_userInfo, ActivityAdapter.getResId("tv_userInfo", "id"));
        assertEquals(R.drawable.ic_launcher, ActivityAdapter.getInstance().getResource("drawable", "ic_launcher"));
        assertEquals(0, ActivityAdapter.getInstance().getResource("layout", "no_such_layout"));
    }
}
