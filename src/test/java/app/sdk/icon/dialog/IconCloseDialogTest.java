/*
 * Checks the floating-ball close dialog under Robolectric after a QQ sign-in. Confirm records a
 * close for "open_qq" and tells the listener, cancel keeps the ball, and a "no tips" row appears
 * once enough closes are recorded. Each test shows a dialog on the demo activity with a listener
 * that appends "confirm" or "cancel" to heard. It then clicks views found by resource name and
 * reads the StatReporter and IconManager log tags for what the dialog reported.
 */
package app.sdk.icon.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.test.DemoApp;
import com.base.test.MainActivity;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ysdk.internal.impl.core.module.icon.floating.ball.close.IconCloseListener;
import ysdk.internal.impl.core.module.icon.floating.ball.close.IconCloseRecord;

@RunWith(RobolectricTestRunner.class)
public class IconCloseDialogTest {
    private MainActivity activity;
    /**
     * JUnit creates a new test instance per test method, so this list starts empty in every test.
     */
    private final List<String> heard = new ArrayList<>();
    private final IconCloseListener listener = new IconCloseListener() {
        public void onConfirm() {
            heard.add("confirm");
        }

        public void onCancel() {
            heard.add("cancel");
        }
    };

    @Before
    public void signIn() {
        // Signs in with QQ and drains the main looper so the login callbacks have run before any
        // dialog is built.
        activity = DemoApp.start();
        YSDKApi.login(ePlatform.QQ);
        DemoApp.idle();
    }

    private IconCloseDialog show() {
        IconCloseDialog dialog = new IconCloseDialog(activity, listener);
        dialog.show();
        return dialog;
    }

    private <T extends View> T view(IconCloseDialog dialog, String name) {
        return DemoApp.view(dialog, name);
    }

    /**
     * Resolves a drawable by name in the app package. getIdentifier returns 0 for an unknown name,
     * which would then fail the equality checks.
     */
    private int drawable(String name) {
        return activity.getResources().getIdentifier(name, "drawable", "com.base.test");
    }

    @Test
    public void confirmRecordsACloseAndTellsTheListener() {
        IconCloseDialog dialog = show();
        // Showing the dialog alone logs the exposure event as the first StatReporter entry. The
        // confirm click adds the second entry, which carries the close result.
        assertTrue(DemoApp.logs("StatReporter").get(0).startsWith("reportEvent YSDK_Icon_Close_Window_Exposure"));
        view(dialog, "com_tencent_ysdk_icon_confirm_close").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, IconCloseRecord.getCloseTimes("open_qq"));
        assertEquals(List.of("confirm"), heard);
        assertTrue(DemoApp.logs("StatReporter").get(1).contains("closeResult=close"));
    }

    @Test
    public void cancelKeepsTheBallAndTellsTheListenerOnce() {
        IconCloseDialog dialog = show();
        view(dialog, "com_tencent_ysdk_icon_cancel_close").performClick();
        assertFalse(dialog.isShowing());
        // Cancel is reported to IconManager as a single onStillUse line, and no close is recorded.
        assertEquals(List.of("onStillUse"), DemoApp.logs("IconManager"));
        assertEquals(List.of("cancel"), heard);
        assertEquals(0, IconCloseRecord.getCloseTimes("open_qq"));
    }

    @Test
    public void noTipsRowShowsFromTheThirdCloseAndItsChoiceSticks() {
        // The row stays hidden on each of the first three dialogs, and each is confirmed. The
        // fourth dialog is the first to show it, so the row appears after three recorded closes.
        for (int i = 0; i < 3; i++) {
            IconCloseDialog dialog = show();
            assertEquals(View.GONE, view(dialog, "com_tencent_ysdk_ll_close_floating_ball_not_tips").getVisibility());
            view(dialog, "com_tencent_ysdk_icon_confirm_close").performClick();
        }
        IconCloseDialog dialog = show();
        View row = view(dialog, "com_tencent_ysdk_ll_close_floating_ball_not_tips");
        assertEquals(View.VISIBLE, row.getVisibility());
        ImageView icon = view(dialog, "com_tencent_ysdk_close_icon");
        TextView text = view(dialog, "com_tencent_ysdk_close_icon_text");
        // Each click on the row flips the check. The first click selects it (selected box, white
        // text), the second clears it (normal box, a75-alpha white), and the third selects it
        // again.
        row.performClick();
        assertEquals(drawable("com_tencent_ysdk_icon_close_check_box_selected"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        row.performClick();
        assertEquals(drawable("com_tencent_ysdk_icon_close_check_box_normal"), shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#a6ffffff"), text.getCurrentTextColor());
        row.performClick();
        // Ticking the row alone still lets the dialog show. The choice takes effect only once
        // confirm is clicked.
        assertTrue(IconCloseDialog.shouldShowCloseDialog());
        view(dialog, "com_tencent_ysdk_icon_confirm_close").performClick();
        assertFalse(IconCloseDialog.shouldShowCloseDialog());
    }
}
