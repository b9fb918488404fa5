/*
 * Robolectric tests that drive the demo activity's buttons and feed user, wakeup, relation and
 * anti-addiction notices straight into the listeners YSDKApi hands out. They then check the
 * activity's info text, the shown dialogs and toasts, and the entries logged under the YSDKApi
 * tag. Each test gets a fresh activity from DemoApp.start(), and most steps end with
 * DemoApp.idle() so that queued work reaches the screen before the asserts. The heard list holds
 * whatever the notifier installed by recordLogin receives, so a test must call recordLogin before
 * the notices it wants to capture. The tests also read static state: SdkAdapter.platform and
 * YsdkAntiAddictListener.mAntiAddictExecuteState.
 */
package com.quicksdk.apiadapter.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;

import com.base.test.DemoApp;
import com.base.test.MainActivity;
import com.base.test.R;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.callback.YsdkAntiAddictListener;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * Set again before every test by startDemo. All button clicks and info reads go through this
     * activity.
     */
    private MainActivity activity;
    /**
     * Filled only by the notifier that recordLogin installs. Each entry is "success <uid>",
     * "failed <message>" or "cancel".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startDemo() {
        activity = DemoApp.start();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Clicks login, requires the platform choice dialog to be showing, then clicks the view named
     * by image inside it. It idles so the login result reaches the info text, and returns the
     * dialog so the caller can check it closed.
     */
    private Dialog loginThrough(String image) {
        click(R.id.btn_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DemoApp.view(dialog, image).performClick();
        DemoApp.idle();
        return dialog;
    }

    private JSONObject token() throws Exception {
        String info = DemoApp.info(activity);
        // The 7 skips the length of "token: ", so the token is everything after that label,
        // through the end of the info text.
        String token = info.substring(info.indexOf("token: ") + 7);
        // Decoded with NO_WRAP, then parsed as the JSON the adapter packed into the user token.
        return new JSONObject(new String(Base64.decode(token, Base64.NO_WRAP)));
    }

    private void recordLogin() {
        // Replaces the login notifier on the shared QuickSDK instance, so later login results land
        // in heard.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo userInfo) {
                heard.add("success " + userInfo.getUID());
            }

            public void onFailed(String message, String trace) {
                heard.add("failed " + message);
            }

            public void onCancel() {
                heard.add("cancel");
            }
        });
    }

    private void loginNotice(int flag) {
        // The message is "flag N", so a failure heard through recordLogin reads "failed flag N".
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        ret.msg = "flag " + flag;
        // Calls the user listener directly, standing for a login result from the SDK.
        YSDKApi.getUserListener().OnLoginNotify(ret);
    }

    private String lastReport() {
        // Returns the newest YSDKApi log line. It throws if nothing has been logged yet.
        List<String> logs = DemoApp.logs("YSDKApi");
        return logs.get(logs.size() - 1);
    }

    private int count(String tag, String message) {
        // Counts only entries exactly equal to message.
        return Collections.frequency(DemoApp.logs(tag), message);
    }

    @Test
    public void loginWithoutRecordShowsTheChoiceAndSignsIn() throws Exception {
        // Choosing QQ closes the dialog. The token's pf, access_token and pf_key must then match
        // the login record the SDK keeps.
        Dialog dialog = loginThrough("quick_img_qq");
        assertFalse(dialog.isShowing());
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        assertTrue(DemoApp.info(activity).startsWith("login success\nuid: open_qq\nname: QQ_open_qq\ntoken: "));
        JSONObject token = token();
        assertEquals(record.pf, token.getString("pf"));
        assertEquals(record.getAccessToken(), token.getString("access_token"));
        assertEquals(record.pf_key, token.getString("pf_key"));
        assertEquals("qq", token.getString("platform"));

        // After logout the choice is asked again, and picking WX changes both the user name and
        // the token's platform.
        click(R.id.btn_logout);
        loginThrough("quick_img_wx");
        assertTrue(DemoApp.info(activity).contains("name: WX_open_wx\n"));
        assertEquals("wx", token().getString("platform"));
    }

    @Test
    public void backOnTheLoginChoiceReportsCancel() {
        click(R.id.btn_login);
        // Pressing back on the choice dialog, rather than picking a platform, must report a
        // cancel.
        ShadowDialog.getLatestDialog().onBackPressed();
        DemoApp.idle();
        assertEquals("login cancel", DemoApp.info(activity));
    }

    @Test
    public void loginWithStoredRecordSkipsTheChoiceAndNamesTheRecordsPlatform() throws Exception {
        loginThrough("quick_img_qq");
        click(R.id.btn_logout);
        // A direct SDK login after logout stores a WX record but reports nothing, so the info text
        // still shows the logout.
        YSDKApi.login(ePlatform.WX);
        DemoApp.idle();
        assertEquals("logout success", DemoApp.info(activity));
        int shown = ShadowDialog.getShownDialogs().size();
        // With that record present, login shows no new dialog and takes WX from the record. QQ,
        // the platform picked before, is not used.
        click(R.id.btn_login);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(DemoApp.info(activity).startsWith("login success\nuid: open_wx\nname: WX_open_wx\n"));
        assertEquals("wx", token().getString("platform"));
    }

    @Test
    public void loginAfterTheSdksUserLogoutNoticeSignsInAgain() {
        loginThrough("quick_img_qq");
        // Flag 3105 is handled as a logout from the SDK side. A later login shows the choice
        // again.
        loginNotice(3105);
        assertEquals("logout success", DemoApp.info(activity));
        loginThrough("quick_img_wx");
        assertTrue(DemoApp.info(activity).startsWith("login success\nuid: open_wx\n"));
    }

    @Test
    public void logoutClearsUserAndRoleAndTheNextLoginAsksAgain() {
        loginThrough("quick_img_qq");
        // Sets a role before logging out, so the test proves the role is cleared too.
        click(R.id.btn_uprole);
        click(R.id.btn_logout);
        assertEquals("logout success", DemoApp.info(activity));
        assertNull(UserAdapter.getInstance().getUserInfo(activity));
        assertNull(UserAdapter.getInstance().getGameRoleInfo());
        assertFalse(UserAdapter.getInstance().isLogined());
        click(R.id.btn_login);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void roleReportParsesCreateTimeAndLevel() {
        click(R.id.btn_uprole);
        String report = lastReport();
        // The report joins its fields with "|". The create time 1700000000 and level 12 pass
        // through unchanged.
        assertTrue(report, report.startsWith("reportGameRoleInfo 1|S1|10001|hero|1700000000|12|"));

        GameRoleInfo role = new GameRoleInfo();
        role.setRoleCreateTime("abc");
        role.setGameRoleLevel("high");
        // Whole seconds, because the role report's create time is compared in seconds.
        long before = System.currentTimeMillis() / 1000;
        UserAdapter.getInstance().setGameRoleInfo(activity, role, false);
        // After splitting, index 4 is the create time and index 5 is the level. For example, "abc"
        // becomes the current time and "high" becomes "0".
        String[] fields = lastReport().split("\\|");
        assertTrue(Long.parseLong(fields[4]) >= before);
        assertEquals("0", fields[5]);
    }

    @Test
    public void failureNoticesToastShowTheLoginViewAndSignOut() {
        click(R.id.btn_login);
        // The logout count before the notice. Flag 1002 must add exactly one logout.
        int logouts = count("YSDKApi", "logout");
        loginNotice(1002);
        DemoApp.idle();
        // Flag 1002 toasts the QQ failure text and shows the login view again.
        assertEquals("QQ登录失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(logouts + 1, count("YSDKApi", "logout"));

        // Flag 3103 toasts the real-name message and leaves the login view closed.
        loginNotice(3103);
        DemoApp.idle();
        assertEquals("用户需要实名认证,请实名认证后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notInstalledNoticesShowOneHintWhoseDismissalReportsFailure() {
        recordLogin();
        // Each of the flags 1004 and 2001 must show exactly one new dialog. Nothing is reported
        // until the hint's positive button is clicked, and then exactly one failure is reported,
        // carrying that flag's message.
        for (int flag : new int[] {1004, 2001}) {
            heard.clear();
            int shown = ShadowDialog.getShownDialogs().size();
            loginNotice(flag);
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(heard.isEmpty());
            hint.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            DemoApp.idle();
            assertEquals(Collections.singletonList("failed flag " + flag), heard);
        }
    }

    @Test
    public void cancelNoticesReportCancelAndUserLogoutNoticeReportsLogout() {
        recordLogin();
        // Both 1001 and 2003 map to cancel, once each.
        loginNotice(1001);
        loginNotice(2003);
        assertEquals(List.of("cancel", "cancel"), heard);

        loginNotice(3105);
        assertEquals("logout success", DemoApp.info(activity));
    }

    @Test
    public void wakeupNoticesChooseTheAccountOrSignOut() {
        WakeupRet ret = new WakeupRet();
        ret.flag = 3303;
        ret.platform = 2;
        // Wakeup flag 3303 with platform 2 stores the platform at once and asks through an alert
        // which account to keep.
        YSDKApi.getUserListener().OnWakeupNotify(ret);
        assertEquals(2, SdkAdapter.platform);
        // The positive button logs "switchUser false" once, and the neutral button on a second
        // notice logs "switchUser true" once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DemoApp.idle();
        assertEquals(1, count("YSDKApi", "switchUser false"));
        YSDKApi.getUserListener().OnWakeupNotify(ret);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        DemoApp.idle();
        assertEquals(1, count("YSDKApi", "switchUser true"));

        int logouts = count("YSDKApi", "logout");
        // Across flags 3301, 3302 and 7, exactly two logouts are logged. So one of the three flags
        // does not log out.
        for (int flag : new int[] {3301, 3302, 7}) {
            ret.flag = flag;
            YSDKApi.getUserListener().OnWakeupNotify(ret);
        }
        assertEquals(logouts + 2, count("YSDKApi", "logout"));
    }

    @Test
    public void relationResultIsBroadcastLocallyUnderThePackageName() {
        final List<String> results = new ArrayList<>();
        // Listens locally for the action "com.base.test" and collects each intent's "Result"
        // extra.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getStringExtra("Result"));
            }
        }, new IntentFilter("com.base.test"));
        UserRelationRet ret = new UserRelationRet();
        ret.msg = "friends";
        YSDKApi.getUserListener().OnRelationNotify(ret);
        DemoApp.idle();
        // Exactly one broadcast arrives after idling, and its text is the relation result's
        // toString().
        assertEquals(Collections.singletonList(ret.toString()), results);
    }

    /**
     * Builds an anti-addiction instruction with the given type and modal value. The title, the
     * "notice <type>" content and the url are fixed. The ret field is left at its default.
     */
    private AntiAddictRet instruction(int type, int modal) {
        AntiAddictRet ret = new AntiAddictRet();
        ret.type = type;
        ret.modal = modal;
        ret.title = "健康游戏";
        ret.content = "notice " + type;
        ret.url = "https://localhost/notice";
        return ret;
    }

    @Test
    public void antiAddictionNoticeShowsOnceAndModalLogsOut() {
        // A modal type 1 time-limit notice shows an alert and logs one execute report.
        YSDKApi.getAntiAddictListener().onTimeLimitNotify(instruction(1, 1));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(1, DemoApp.logs("YSDKApi").stream().filter(m -> m.startsWith("reportAntiAddictExecute")).count());

        // While that alert is up, a second notice shows no new dialog and logs no further report.
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(instruction(2, 0));
        assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, DemoApp.logs("YSDKApi").stream().filter(m -> m.startsWith("reportAntiAddictExecute")).count());

        // Confirming the modal notice logs the user out and clears the shared execute flag.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DemoApp.idle();
        assertEquals("logout success", DemoApp.info(activity));
        assertFalse(YsdkAntiAddictListener.mAntiAddictExecuteState);

        AntiAddictRet refused = instruction(2, 0);
        refused.ret = 1;
        // A notice with ret 1 shows no dialog, even though the flag is clear again.
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(refused);
        assertEquals(notice, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void antiAddictionWebNoticeLoadsTheUrlUntilClosed() {
        // Type 3 opens a popup window holding a web view instead of an alert.
        YSDKApi.getAntiAddictListener().onLoginLimitNotify(instruction(3, 0));
        DemoApp.idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The popup is taken as the newest window view the window manager holds.
        View popup = windows.get(windows.size() - 1);
        // Looked up by resource name in the app's package, because the layout's ids are not
        // referenced through R here.
        WebView web = popup.findViewById(activity.getResources().getIdentifier("pop_window_webview", "id", "com.base.test"));
        assertEquals("https://localhost/notice", shadowOf(web).getLastLoadedUrl());
        // The execute flag stays set while the popup is open, and closing the popup clears it.
        assertTrue(YsdkAntiAddictListener.mAntiAddictExecuteState);
        popup.findViewById(activity.getResources().getIdentifier("pop_window_close", "id", "com.base.test")).performClick();
        assertFalse(YsdkAntiAddictListener.mAntiAddictExecuteState);
        // Closing this non-modal notice must not log the user out.
        assertNotEquals("logout success", DemoApp.info(activity));
    }

    @Test
    public void registrationWindowCloseReportsCancelAndShowsTheLoginView() {
        click(R.id.btn_login);
        // The login view is dismissed first, so the next check proves the close notice shows the
        // view again.
        UserAdapter.getInstance().dismissLoginView();
        // Closing the registration window reports a login cancel.
        YSDKApi.getAntiRegisterWindowCloseListener().onWindowClose();
        assertEquals("login cancel", DemoApp.info(activity));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
