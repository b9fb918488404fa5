/*
 * Drives the coin-based pay flow end to end, through MainActivity's pay buttons and the dialogs
 * the adapter opens. The flow finishes in posted background work, so each step waits with
 * DemoApp.idleUntil for the expected dialog or info text. CoinAccount.markPaid sets the paid flag
 * that the purchase answers depend on and the starting coin balance, and YSDKApi.logout makes
 * queries fail. Expected notifier text is rebuilt from PayAdapter's current PaymentInfo. Two tests
 * edit the shared channel config Properties by reflection and restore them in finally.
 */
package com.quicksdk.apiadapter.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.base.test.DemoApp;
import com.base.test.MainActivity;
import com.base.test.R;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.task.DelayPaymentTask;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;
import com.quicksdk.apiadapter.tencent.util.QuickUIHelper;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.CoinAccount;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private MainActivity activity;

    @Before
    public void startSignedIn() {
        // Signed in with QQ and idled, so every pay starts from a logged-in user.
        activity = DemoApp.start();
        YSDKApi.login(ePlatform.QQ);
        DemoApp.idle();
    }

    /**
     * Clicks a pay button, then blocks until the newest dialog is showing and contains the named
     * view.
     */
    private Dialog payAndWaitFor(int button, String view) {
        activity.findViewById(button).performClick();
        return waitForDialogWith(view);
    }

    private Dialog waitForDialogWith(final String view) {
        // The latest dialog changes as each new one opens. Waiting on a specific view tells the
        // query, result and confirm dialogs apart.
        DemoApp.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && DemoApp.view(ShadowDialog.getLatestDialog(), view) != null);
        return ShadowDialog.getLatestDialog();
    }

    private String text(Dialog dialog, String view) {
        return ((TextView) DemoApp.view(dialog, view)).getText().toString();
    }

    private void waitForInfo(String start) {
        DemoApp.idleUntil(() -> DemoApp.info(activity).startsWith(start));
    }

    private static Properties channelConfig() throws ReflectiveOperationException {
        // Returns AppConfig's own Properties object, not a copy, so edits made here are seen by
        // the next pay without any reload.
        Field field = AppConfig.class.getDeclaredField("config");
        field.setAccessible(true);
        return (Properties) field.get(AppConfig.getInstance());
    }

    private void assertSuccess() {
        // The current pay info holds the latest pay's SDK order id and game order. extras is
        // "demo" because MainActivity.pay always sets that value.
        PaymentInfo info = PayAdapter.getInstance().getCurrentPayInfo();
        assertEquals("pay success\norder: " + info.getOrderId() + "\ncp order: " + info.getOrderInfo().getCpOrderID()
                + "\nextras: demo", DemoApp.info(activity));
    }

    private String cpOrder() {
        return PayAdapter.getInstance().getCurrentPayInfo().getOrderInfo().getCpOrderID();
    }

    @Test
    public void unpaidCoinPurchaseEndsInCancel() {
        // One yuan needs 10 coins against a zero balance, so the button offers a top-up of the
        // full 1.00 yuan. Clicking it with an unpaid account ends in cancel and leaves the balance
        // at 0.
        Dialog query = payAndWaitFor(R.id.btn_pay_1yuan, "quicksdk_txt_payment_desc");
        assertEquals("您将购买 元宝 * 1", text(query, "quicksdk_txt_payment_desc"));
        assertEquals("所需金币：10", text(query, "quicksdk_txt_account_payment_count"));
        assertEquals("账户余额：0", text(query, "quicksdk_txt_account_last_count"));
        assertEquals("余额不足，还需充值1.00元", text(query, "skm_btn_query_action"));
        DemoApp.view(query, "skm_btn_query_action").performClick();
        waitForInfo("pay cancel: " + cpOrder());
        assertEquals(0, CoinAccount.getBalance());
    }

    @Test
    public void paidCoinPurchaseBuysThePropsAndReportsSuccessWhenTheResultCloses() {
        // A balance of 4 against 10 needed leaves 6 coins short, which shows as 0.60 yuan at 10
        // coins per yuan. The paid top-up then brings the balance to exactly 10.
        CoinAccount.markPaid(true, 4);
        Dialog query = payAndWaitFor(R.id.btn_pay_1yuan, "skm_btn_query_action");
        assertEquals("余额不足，还需充值0.60元", text(query, "skm_btn_query_action"));
        DemoApp.view(query, "skm_btn_query_action").performClick();
        Dialog finished = waitForDialogWith("quick_img_close_dia");
        assertEquals(10, CoinAccount.getBalance());
        // Success reaches the game only when the result dialog is closed, so the info text still
        // shows the init message at this point.
        assertEquals("init success", DemoApp.info(activity));
        DemoApp.view(finished, "quick_img_close_dia").performClick();
        DemoApp.idle();
        assertSuccess();
    }

    @Test
    public void enoughBalanceBuysThePropsAtOnce() {
        // A balance of 100 covers the 10 needed, so the button buys at once without a top-up.
        CoinAccount.markPaid(true, 100);
        Dialog query = payAndWaitFor(R.id.btn_pay_1yuan, "skm_btn_query_action");
        assertEquals("余额充足，立即购买", text(query, "skm_btn_query_action"));
        DemoApp.view(query, "skm_btn_query_action").performClick();
        DemoApp.view(waitForDialogWith("quick_img_close_dia"), "quick_img_close_dia").performClick();
        DemoApp.idle();
        assertSuccess();
    }

    @Test
    public void closingTheQueryResultReportsCancel() {
        // For the 1-fen order, closing the query dialog from its title bar reports cancel.
        Dialog query = payAndWaitFor(R.id.btn_pay_1fen, "skm_title_img_right");
        DemoApp.view(query, "skm_title_img_right").performClick();
        waitForInfo("pay cancel: " + cpOrder());
    }

    @Test
    public void coinRefreshCloseAsksAndEitherCancelsOrQueriesAgain() {
        // A real pay is started so a current pay info exists. Its dialog is then dismissed, and
        // the refresh dialog is opened directly with balance 3.
        payAndWaitFor(R.id.btn_pay_1yuan, "skm_btn_query_action").dismiss();
        QuickUIHelper.showCoinRefreshDialog(activity, PayAdapter.getInstance().getCurrentPayInfo(), 3);
        Dialog refresh = ShadowDialog.getLatestDialog();
        assertEquals("账户余额：3", text(refresh, "quicksdk_txt_account_last_count"));
        // Closing the refresh dialog asks for confirmation first. Choosing cancel there reopens a
        // query, which reads the balance again as 0, and nothing reaches the game yet.
        DemoApp.view(refresh, "quick_img_close_dia").performClick();
        Dialog ask = waitForDialogWith("skm_btn_cancel");
        assertEquals("确定放弃本次支付吗？已充值的金币会保留在账户中", text(ask, "quicksdk_txt_payment_close_notice"));
        DemoApp.view(ask, "skm_btn_cancel").performClick();
        Dialog again = waitForDialogWith("quick_img_close_dia");
        assertEquals("账户余额：0", text(again, "quicksdk_txt_account_last_count"));
        assertEquals("init success", DemoApp.info(activity));

        DemoApp.view(again, "quick_img_close_dia").performClick();
        // Closing again and choosing determine abandons the pay and reports cancel.
        DemoApp.view(waitForDialogWith("skm_btn_determine"), "skm_btn_determine").performClick();
        waitForInfo("pay cancel: " + cpOrder());
    }

    @Test
    public void failedQueriesReportTheirTypeAndToast() {
        // Logged out, the query fails with a failure notice and a toast. After login, clicking the
        // top-up and then logging out makes the follow-up check fail too, reported with a
        // different trailing code.
        YSDKApi.logout();
        activity.findViewById(R.id.btn_pay_1yuan).performClick();
        waitForInfo("pay failed: " + cpOrder() + " query result succ but balance error 10");
        assertEquals("查询余额失败:query result succ but balance error:10", ShadowToast.getTextOfLatestToast());

        YSDKApi.login(ePlatform.QQ);
        DemoApp.idle();
        CoinAccount.markPaid(true, 0);
        Dialog query = payAndWaitFor(R.id.btn_pay_1yuan, "skm_btn_query_action");
        DemoApp.view(query, "skm_btn_query_action").performClick();
        YSDKApi.logout();
        waitForInfo("pay failed: " + cpOrder() + " query result succ but balance error 11");
    }

    @Test
    public void refusedQueryOnlyToasts() throws Exception {
        Properties config = channelConfig();
        // Removing the app id gets the query refused: only a toast shows, no dialog opens and the
        // game hears nothing. The finally puts the value back because AppConfig's config outlives
        // this test.
        String appId = (String) config.remove("channel_qq_appid");
        try {
            activity.findViewById(R.id.btn_pay_1yuan).performClick();
            DemoApp.idleUntil(() -> ShadowToast.getLatestToast() != null);
        } finally {
            config.setProperty("channel_qq_appid", appId);
        }
        assertEquals("网络问题导致查询余额失败，请检查网络 ", ShadowToast.getTextOfLatestToast());
        assertEquals("init success", DemoApp.info(activity));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unpaidOrEmptyOrderPropsPurchaseFails() {
        // A balance of 100 lets the query offer an immediate buy, but the unpaid flag makes the
        // props purchase fail without a toast.
        CoinAccount.markPaid(false, 100);
        DemoApp.view(payAndWaitFor(R.id.btn_pay_1yuan, "skm_btn_query_action"), "skm_btn_query_action").performClick();
        waitForInfo("pay failed: " + cpOrder() + " pay error ");
        assertNull(ShadowToast.getTextOfLatestToast());

        // An empty SDK order id also fails the purchase. The failure is reported under the
        // substituted cp order and comes with a network toast.
        PayAdapter.getInstance().getCurrentPayInfo().setOrderId("");
        PayAdapter.getInstance().getCurrentPayInfo().getOrderInfo().setCpOrderID("cp-empty");
        QuickUIHelper.showQueryResultView(activity, PayAdapter.getInstance().getCurrentPayInfo(), 100, 10);
        DemoApp.view(ShadowDialog.getLatestDialog(), "skm_btn_query_action").performClick();
        waitForInfo("pay failed: cp-empty pay error ");
        assertEquals("连接网络失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverAnswersMapToPayResultsAndDelayStates() throws Exception {
        // doTask maps each tencentPay answer to a state. Error "buy" gives STATE_BUY, result true
        // gives STATE_SUCCESS, "default error" gives STATE_ERROR, and "net" gives STATE_NET_ERROR.
        DelayPaymentTask task = new DelayPaymentTask(activity, "o1", null);
        assertEquals("buy", QuickHttpHelper.tencentPay(activity, "o1").getString("error"));
        assertEquals(DelayPaymentTask.STATE_BUY, task.doTask());
        CoinAccount.markPaid(true, 0);
        assertTrue(QuickHttpHelper.tencentPay(activity, "o1").getBoolean("result"));
        assertEquals(DelayPaymentTask.STATE_SUCCESS, task.doTask());

        YSDKApi.logout();
        JSONObject refused = QuickHttpHelper.tencentPay(activity, "o1");
        assertFalse(refused.getBoolean("result"));
        assertEquals("default error", refused.getString("error"));
        assertEquals(DelayPaymentTask.STATE_ERROR, task.doTask());
        PayNotifier game = QuickSDK.getInstance().getPayNotifier();
        // With no pay notifier set, the answer's error becomes "net". The game's notifier is put
        // back before the empty-order check.
        QuickSDK.getInstance().setPayNotifier(null);
        assertEquals("net", QuickHttpHelper.tencentPay(activity, "o1").getString("error"));
        assertEquals(DelayPaymentTask.STATE_NET_ERROR, task.doTask());
        QuickSDK.getInstance().setPayNotifier(game);
        // An empty order id yields null rather than a JSON answer.
        assertNull(QuickHttpHelper.tencentPay(activity, ""));
    }

    @Test
    public void delayedOrderIsRetriedUntilTheServerConfirmsIt() {
        payAndWaitFor(R.id.btn_pay_1fen, "skm_btn_query_action").dismiss();
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-delay");
        order.setExtrasParams("later");
        // The delay order is retried while unpaid. The wait ends once the handler logs that task
        // state, and the game has still heard nothing. After markPaid, a later retry succeeds and
        // reports the task's own order id, cp order and extras.
        PayAdapter.getInstance().onNewDelayOrder(new DelayPaymentTask(activity, "delay-1", order));
        DemoApp.idleUntil(() -> DemoApp.logs(ActivityAdapter.TAG).contains("=>DelayHandler handleMessage taskState = 11"));
        assertEquals("init success", DemoApp.info(activity));
        CoinAccount.markPaid(true, 0);
        waitForInfo("pay success\norder: delay-1\ncp order: cp-delay\nextras: later");
    }

    @Test
    public void coinRateComesFromTheChannelConfig() throws Exception {
        Properties config = channelConfig();
        String shipped = config.getProperty("channel_rate");
        try {
            String[] rates = {"25", "0", "-3", "ten"};
            // 25 is used as given, while 0, a negative value and a non-number all fall back to 10.
            int[] expected = {25, 10, 10, 10};
            for (int i = 0; i < rates.length; i++) {
                config.setProperty("channel_rate", rates[i]);
                payAndWaitFor(R.id.btn_pay_1yuan, "skm_btn_query_action").dismiss();
                // payRate is static and set during each pay, so it is read only after that pay's
                // query dialog has appeared.
                assertEquals(expected[i], PayAdapter.payRate);
            }
        } finally {
            config.setProperty("channel_rate", shipped);
        }
    }
}
