/*
 * Builds the dialogs shown during a YSDK coin purchase and wires their buttons to the next step of
 * the payment flow. Each dialog is inflated and styled from resources looked up by name in the
 * host package. showQueryResultView compares the order's coin price with a coin count, then either
 * queues a TencentBuypropsTask or calls PayAdapter.buyGameCoin for the shortfall.
 * showCoinRefreshDialog's close icon opens showPaymentCloseDialog, and both of those dialogs can
 * queue a TYPE_AFTER_PAY TencentQueryTask. Three of the four dialogs consume the Back key and
 * report a cancel to PayAdapter's pay notifier with the order's CP order id.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentBuypropsTask;
import com.quicksdk.apiadapter.tencent.task.TencentQueryTask;

public class QuickUIHelper {
    private static final String TAG = ActivityAdapter.TAG;

    /**
     * The close icon dismisses the dialog, which fires the optional dismissListener so the caller
     * can continue. Because the dialog is not cancelable, Back and outside taps do nothing.
     */
    public static void showPayResultDial(Activity activity, DialogInterface.OnDismissListener dismissListener) {
        Log.d(TAG, "=>showPayResultDial");
        // If the style name is missing, getIdentifier yields 0 and the Dialog falls back to the
        // default theme.
        Dialog paySuccDialog = new Dialog(activity,activity.getResources().getIdentifier("qk_game_style_loading","style",activity.getPackageName()));
        paySuccDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("quick_tencent_pay_finished", "layout", activity.getPackageName()), null);
        ImageView closeImg = view.findViewById(activity.getResources().getIdentifier("quick_img_close_dia", "id", activity.getPackageName()));
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paySuccDialog.dismiss();
            }
        });
        paySuccDialog.setContentView(view);
        paySuccDialog.setCancelable(false);
        if (dismissListener != null){
            paySuccDialog.setOnDismissListener(dismissListener);
        }
        paySuccDialog.show();
    }

    /**
     * count is subtracted from the order's coin price to decide whether to buy the item now or buy
     * more coins first. The same number is displayed as the remaining coins.
     */
    public static void showQueryResultView(final Activity activity, final PaymentInfo payInfo, final int count, final int flag) {
        Log.d(TAG, "=>showQueryResultView");
        // Coins still needed: the amount times PayAdapter.payRate, truncated to int, minus count.
        // Example: amount 6, payRate 10 and count 25 give 60 - 25 = 35.
        final int actualAmount = (int) (payInfo.getOrderInfo().getAmount() * PayAdapter.payRate) - count;
        Log.d(TAG, "=>showQueryResultView actualAmount = " + actualAmount + ", payRate = " + PayAdapter.payRate);
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        final Dialog queryResultDia = new Dialog(activity, resources.getIdentifier("qk_game_style_loading", "style", packageName));
        queryResultDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(resources.getIdentifier("quick_query_result_dialog", "layout", packageName), null);

        int color = resources.getColor(resources.getIdentifier("skymoons_txt_orange", "color", packageName));

        //商品描述
        TextView paymentDesc = view.findViewById(resources.getIdentifier("quicksdk_txt_payment_desc", "id", packageName));
        // The goods label is "name * quantity". It is appended after a space to the notice text so
        // that indexOf can find it for the highlight span.
        String goodsStr = payInfo.getOrderInfo().getGoodsName()+" * " +payInfo.getOrderInfo().getCount();
        String content = resources.getString(resources.getIdentifier("quick_tencent_notice_payment", "string", packageName)) + " " + goodsStr;
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        // The highlight span covers the first occurrence of goodsStr in content, which is the
        // appended goods label.
        ssb.setSpan(new ForegroundColorSpan(color), content.indexOf(goodsStr), content.indexOf(goodsStr) + goodsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        paymentDesc.setText(ssb);

        //商品金额
        TextView accountPayment = view.findViewById(resources.getIdentifier("quicksdk_txt_account_payment_count", "id", packageName));
        String paymentStr = resources.getString(resources.getIdentifier("quick_tencent_payment_count", "string", packageName));
        // This is the full price in coins, the same first term as actualAmount, shown without
        // subtracting count. With the numbers above it is 60.
        int needCount = (int) (payInfo.getOrderInfo().getAmount() * PayAdapter.payRate);
        goodsStr = String.format("%d", needCount);
        content = paymentStr + goodsStr;
        ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(color), content.indexOf(goodsStr), content.indexOf(goodsStr) + goodsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        accountPayment.setText(ssb);

        //剩余金额
        TextView accountCount = view.findViewById(resources.getIdentifier("quicksdk_txt_account_last_count", "id", packageName));
        paymentStr = resources.getString(resources.getIdentifier("quick_tencent_payment_account", "string", packageName));
        // The count is formatted with %d so that the span below matches exactly the digits
        // appended to the label.
        goodsStr = String.format("%d", count);
        content = paymentStr + goodsStr;
        ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(color), content.indexOf(goodsStr), content.indexOf(goodsStr) + goodsStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        accountCount.setText(ssb);

        Button noticeBtn = view.findViewById(resources.getIdentifier("skm_btn_query_action", "id", packageName));
        // Zero or below means count covers the price. Example: price 60 and count 80 give -20, so
        // the button shows the "enough" text.
        if (actualAmount <= 0) {
            int id = resources.getIdentifier("quick_tencent_payment_enough", "string", packageName);
            noticeBtn.setText(id);
        } else {
            String noticePayStr = resources.getString(resources.getIdentifier("quick_tencent_payment_not_enough", "string", packageName));
            // Converts the coin shortfall back to money with two decimals and the 元 suffix.
            // Example: 35 coins with payRate 10 gives "3.50元".
            String noticePayCount = String.format("%.2f%s", actualAmount * 1.0f / PayAdapter.payRate, "元");
            String noticePayContent = noticePayStr + noticePayCount;
            Log.d(TAG, "=>showQueryResultView noticePayStr = " + noticePayStr + ", noticePayCount = " + noticePayCount + ", noticePayContent = " + noticePayContent);
            SpannableStringBuilder ssb2 = new SpannableStringBuilder(noticePayContent);
            // The amount part of the label is made white and bold. Both spans use the same start
            // and end computed from noticePayCount.
            ssb2.setSpan(new ForegroundColorSpan(Color.WHITE), noticePayContent.indexOf(noticePayCount), noticePayContent.indexOf(noticePayCount) + noticePayCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            ssb2.setSpan(boldSpan, noticePayContent.indexOf(noticePayCount), noticePayContent.indexOf(noticePayCount) + noticePayCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            noticeBtn.setText(ssb2);
        }

        // The handler uses actualAmount as captured when the dialog was built, so a balance change
        // while the dialog is open does not affect this choice.
        noticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (actualAmount <= 0){
                    Log.d(TAG, "=>showQueryResultView...add buypropsTask");
                    TencentBuypropsTask buypropsTask = new TencentBuypropsTask(activity, payInfo);
                    // The purchase task is handed to QuickActionManager's queue and not run inline
                    // in the click handler.
                    QuickActionManager.getManager().addTask(buypropsTask);
                }else {
                    Log.d(TAG, "=>showQueryResultView...buyGameCoin");
                    // buyGameCoin receives the coin shortfall, for example 35, not a money amount.
                    PayAdapter.getInstance().buyGameCoin(payInfo, activity, actualAmount);
                }

                // dismiss() does not fire the OnCancelListener, so taking an action here never
                // reports a cancel to the pay notifier.
                queryResultDia.dismiss();
            }
        });

        ImageView imgCancel = view.findViewById(resources.getIdentifier("skm_title_img_right", "id", packageName));

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "=>showQueryResultView...queryResultDia.cancel");

                // cancel(), unlike dismiss(), triggers the OnCancelListener set below, which
                // reports the order as cancelled.
                queryResultDia.cancel();
            }
        });

        queryResultDia.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        queryResultDia.setCancelable(false);
        queryResultDia.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the Back key code consumes every Back event, including both
                // down and up. Together with setCancelable(false), this leaves the close icon as
                // the user's only way to cancel.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        queryResultDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d(TAG, "=>showQueryResultView...return onCancel");

                // The order is identified to the pay notifier by its CP order id.
                PayAdapter.getInstance().getPayNotify().onCancel(payInfo.getOrderInfo().getCpOrderID());
            }
        });
        queryResultDia.show();
    }

    /**
     * Confirmation dialog for leaving payment. The determine button cancels the dialog, which
     * notifies the pay notifier of a cancel. The cancel button instead queues a fresh balance
     * query and closes silently.
     */
    public static void showPaymentCloseDialog(final Activity activity, final PaymentInfo payInfo) {
        Log.d(TAG, "=>showPaymentCloseDialog");
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        final Dialog paymentCloseDia = new Dialog(activity, resources.getIdentifier("qk_game_style_loading", "style", packageName));
        paymentCloseDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(resources.getIdentifier("quick_payment_close_dialog", "layout", packageName), null);

        TextView noticeTxt = view.findViewById(resources.getIdentifier("quicksdk_txt_payment_close_notice", "id", packageName));
        String payStr1 = resources.getString(resources.getIdentifier("quick_tencent_payment_close_str1", "string", packageName));
        String payStr2 = resources.getString(resources.getIdentifier("quick_tencent_payment_close_str2", "string", packageName));
        String contentStr = payStr1 + payStr2;
        SpannableStringBuilder ssb = new SpannableStringBuilder(contentStr);
        int color = resources.getColor(resources.getIdentifier("skymoons_txt_orange", "color", packageName));
        // Only payStr2, the appended second string, gets the highlight color. It is located with
        // indexOf in the concatenated text.
        ssb.setSpan(new ForegroundColorSpan(color), contentStr.indexOf(payStr2), contentStr.indexOf(payStr2) + payStr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeTxt.setText(ssb);

        Button determineBtn = view.findViewById(resources.getIdentifier("skm_btn_determine", "id", packageName));
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() here fires the OnCancelListener below and reports the cancel.
                paymentCloseDia.cancel();
            }
        });

        Button cancelBtn = view.findViewById(resources.getIdentifier("skm_btn_cancel", "id", packageName));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行一次充值查询操作
                TencentQueryTask queryTask = new TencentQueryTask(activity, TencentQueryTask.TYPE_AFTER_PAY);
                QuickActionManager.getManager().addTask(queryTask);

                // dismiss() skips the cancel listener, so queuing the re-query does not also
                // report a cancel.
                paymentCloseDia.dismiss();
            }
        });

        paymentCloseDia.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        paymentCloseDia.setCancelable(false);
        paymentCloseDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PayAdapter.getInstance().getPayNotify().onCancel(payInfo.getOrderInfo().getCpOrderID());
            }
        });

        paymentCloseDia.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        paymentCloseDia.show();
    }

    /**
     * Shows the current coin count. The close icon passes the user to showPaymentCloseDialog, and
     * the re-query button queues a TYPE_AFTER_PAY TencentQueryTask.
     */
    public static void showCoinRefreshDialog(final Activity activity, final PaymentInfo payInfo, final int count) {
        Log.d(TAG, "=>showCoinRefreshDialog");
        Resources resources = activity.getResources();
        String packageName = activity.getPackageName();
        final Dialog coinRefreshDia = new Dialog(activity, resources.getIdentifier("qk_game_style_loading", "style", packageName));
        coinRefreshDia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(resources.getIdentifier("quick_coins_refresh_dialog", "layout", packageName), null);

        //金币剩余数量
        TextView accountCount = view.findViewById(resources.getIdentifier("quicksdk_txt_account_last_count", "id", packageName));
        String paymentStr = resources.getString(resources.getIdentifier("quick_tencent_payment_account", "string", packageName));
        String goodsStr = paymentStr + count;
        SpannableStringBuilder ssb = new SpannableStringBuilder(goodsStr);
        // Colors the count digits red. Example: count 25 puts the span over the first "25" in the
        // combined label.
        ssb.setSpan(new ForegroundColorSpan(Color.RED), goodsStr.indexOf(count + ""), goodsStr.indexOf(count + "") + (count + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        accountCount.setText(ssb);

        //关闭按钮，用于关闭本视图
        ImageView imgCancel = view.findViewById(resources.getIdentifier("quick_img_close_dia", "id", packageName));
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close-confirmation dialog is opened before this one is dismissed. Since this
                // is a dismiss and not a cancel, the decision to report a cancel is left to that
                // dialog.
                showPaymentCloseDialog(activity, payInfo);
                coinRefreshDia.dismiss();
            }
        });

        //重新查询余额
        Button reCharge = view.findViewById(resources.getIdentifier("skm_btn_query_action", "id", packageName));
        reCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TencentQueryTask queryTask = new TencentQueryTask(activity, TencentQueryTask.TYPE_AFTER_PAY);
                QuickActionManager.getManager().addTask(queryTask);

                // dismiss() avoids this dialog's cancel listener, so starting a re-query is not
                // reported as a cancel.
                coinRefreshDia.dismiss();
            }
        });

        coinRefreshDia.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        coinRefreshDia.setCancelable(false);
        coinRefreshDia.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PayAdapter.getInstance().getPayNotify().onCancel(payInfo.getOrderInfo().getCpOrderID());
            }
        });

        coinRefreshDia.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes Back, as in the other payment dialogs, so Back alone never ends this
                // step.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        coinRefreshDia.show();
    }
}
