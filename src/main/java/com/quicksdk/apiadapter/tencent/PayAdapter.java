/*
 * Runs a balance-first purchase flow. pay records the order, reads the exchange rate and queues a
 * pre-pay balance query. handleMessage, running on a main-looper Handler that this object serves
 * itself, routes results by msg.what. The query, coin-purchase and goods-purchase handlers either
 * show a dialog, queue the next task (another query or a goods purchase) or report the outcome.
 * Outcomes reach the game through TenPayNotify, which forwards to the registered QuickSDK pay
 * notifier on the UI thread. Every handler reads currPayInfo and activity, so pay must run before
 * any message is handled.
 */
package com.quicksdk.apiadapter.tencent;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IPayAdapter;
import com.quicksdk.apiadapter.tencent.callback.YsdkPayCallback;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.task.DelayPaymentManager;
import com.quicksdk.apiadapter.tencent.task.DelayPaymentTask;
import com.quicksdk.apiadapter.tencent.task.QuickActionManager;
import com.quicksdk.apiadapter.tencent.task.TencentBuypropsTask;
import com.quicksdk.apiadapter.tencent.task.TencentQueryTask;
import com.quicksdk.apiadapter.tencent.util.QuickUIHelper;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.ex.ExUtils;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PayAdapter implements IPayAdapter, Handler.Callback {

	private static final String TAG = ActivityAdapter.TAG;
	public String currOrderId;
	/**
	 * Order being paid. Each pay call replaces it, and every message handler reads it, so results
	 * always refer to the most recent pay call's order.
	 */
	PaymentInfo currPayInfo;
	public static final int DEFAULT_PAY_RATE = 10;
	/**
	 * Coins per unit of order amount. setPayRate resets it on every pay, and the after-pay
	 * shortfall check uses it.
	 */
	public static int payRate = DEFAULT_PAY_RATE;
	/**
	 * Created on the first pay and bound to the main looper with this object as callback, so
	 * handleMessage runs on the main thread.
	 */
	Handler payHandler;
	/**
	 * Wraps the QuickSDK pay notifier. Each method reposts to the UI thread of the activity from
	 * the last pay call, and drops the event if no notifier is registered when it runs.
	 */
	public class TenPayNotify implements PayNotifier {

		public void onSuccess(final String sdkOrderID, final String cpOrderID,
				final String extrasParams) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (QuickSDK.getInstance().getPayNotifier() != null) {
						Log.d(TAG, "pay successed");
						QuickSDK.getInstance().getPayNotifier()
								.onSuccess(sdkOrderID, cpOrderID, extrasParams);
					}
				}
			});
		}

		public void onCancel(final String cpOrderID) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (QuickSDK.getInstance().getPayNotifier() != null) {
						Log.d(TAG, "pay cancel");
						QuickSDK.getInstance().getPayNotifier()
								.onCancel(cpOrderID);
					}
				}
			});
		}

		public void onFailed(final String cpOrderID, final String codeMsg,
				final String code) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (QuickSDK.getInstance().getPayNotifier() != null) {
						Log.d(TAG, "pay failed");
						QuickSDK.getInstance().getPayNotifier()
								.onFailed(cpOrderID, codeMsg, code);
					}
				}
			});
		}

	}

	/**
	 * The single instance is built when getInstance first touches AdapterHolder, through the JVM's
	 * class initialization.
	 */
	private static class AdapterHolder {
		private static PayAdapter adapter = new PayAdapter();
	}

	public static PayAdapter getInstance() {
		return AdapterHolder.adapter;
	}
	private TenPayNotify payNotify = new TenPayNotify();

	Activity activity;

	@Override
	public String getPayParams() {
		return null;
	}

	@Override
	public void pay(Activity activity, String orderID, String userID,
			OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {

		Log.d(TAG, "pay");

		// A fresh PaymentInfo is made per call; the handlers below read it, not the pay arguments.
		currPayInfo = new PaymentInfo();
		currPayInfo.setOrderId(orderID);
		currPayInfo.setOrderInfo(orderInfo);
		this.activity = activity;

		// Reused across payments; every activity's getMainLooper returns the same main looper, so
		// later calls need no new handler.
		if (payHandler == null) {
			Looper looper = activity.getMainLooper();
			payHandler = new Handler(looper, this);
		}
		// The rate is re-read on every pay, so the after-pay shortfall uses the current config
		// value.
		setPayRate();
		try {

			// query type 10: balance check before paying
			TencentQueryTask queryTask = new TencentQueryTask(activity, TencentQueryTask.TYPE_PRE_PAY);
			QuickActionManager.getManager().addTask(queryTask);

		} catch (Exception e) {
			Log.e(TAG, "pay Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e, ExNode.PAY);
		}
	}

	/**
	 * Reads channel_rate from the app config and falls back to 10 for zero, negative, missing or
	 * non-numeric values. Example: "20" gives 20, "0" gives 10, and "abc" throws
	 * NumberFormatException, so the rate becomes 10.
	 */
	private void setPayRate() {
		int rate;
		try {
			rate = Integer.parseInt(AppConfig.getInstance().getConfigValue(
					"channel_rate"));
			payRate = rate <= 0 ? DEFAULT_PAY_RATE : rate;
		} catch (Exception e) {
			Log.e(TAG, "setPayRate Exception");
			ExUtils.printThrowableInfo(e);
			payRate = DEFAULT_PAY_RATE;
		}
		Log.d(TAG, "setPayRate payRate = " + payRate);
	}

	/**
	 * Hands a deferred order to DelayPaymentManager; nothing is reported to the game here.
	 */
	public void onNewDelayOrder(DelayPaymentTask task) {
		Log.d(TAG, "onNewDelayOrder");
		DelayPaymentManager.getInstance().addTask(task);
	}

	/**
	 * Posts through payHandler, so an earlier pay call must have created it. The order ID and CP
	 * data come from the task, not from currPayInfo.
	 */
	public void onDelayPaymentSuccess(final DelayPaymentTask delayPaymentTask) {
		payHandler.post(new Runnable() {
			public void run() {
				Log.d(TAG, "onDelayPaymentSuccess run");
				payNotify.onSuccess(delayPaymentTask.getOrderId(),
						delayPaymentTask.getOrderInfo().getCpOrderID(),
						delayPaymentTask.getOrderInfo().getExtrasParams());
			}
		});
	}

	/**
	 * Loads payment_good_q.png from assets, re-encodes it as PNG bytes and starts a recharge with
	 * amount as a decimal string. A missing or empty image calls the QuickSDK notifier directly,
	 * not through TenPayNotify, so the failure runs on the calling thread before the method stops.
	 */
	public void buyGameCoin(PaymentInfo info, Activity activity, int amount) {
		Log.d(TAG, "buyGameCoin");
		UserLoginRet userInfo = new UserLoginRet();
		YSDKApi.getLoginRecord(userInfo);
		String saveValue = "" + amount;
		AssetManager assetManager = activity.getAssets();
		InputStream in;
		try {
			in = assetManager
					.open("payment_good_q.png");
			// An available() count of zero counts as an unreadable asset; the stream is closed
			// before returning.
			if (in.available() <= 0) {
				in.close();
				if (QuickSDK.getInstance().getPayNotifier() != null) {
					QuickSDK
							.getInstance()
							.getPayNotifier()
							.onFailed(
									info.getOrderInfo().getCpOrderID(),
									"get png failed",
									"");
				}
				Log.d(TAG,
						"buyGameCoin read assets/payment_good_q.png failed , please check it");
				return;
			}
		} catch (Exception e) {
			Log.e(TAG, "buyGameCoin Exception = " + e.getMessage());
			e.printStackTrace();
			if (QuickSDK.getInstance().getPayNotifier() != null) {
				QuickSDK
						.getInstance()
						.getPayNotifier()
						.onFailed(info.getOrderInfo().getCpOrderID(),
								"get png failed", "");
			}
			return;
		}
		Bitmap bmp = BitmapFactory.decodeStream(in);
		try {
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// PNG is lossless, so the quality value 100 has no effect. The resulting bytes go along
		// with the recharge request.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] appData = baos.toByteArray();
		Log.d(TAG, "buyGameCoin...recharge saveValue = " + saveValue);
		// The recharge outcome goes to YsdkPayCallback, which holds the same PaymentInfo passed in
		// here.
		YSDKApi.recharge("1", saveValue,
				false, appData, "ysdkExt",
				new YsdkPayCallback(info));
	}

	@Override
	public void charge(Activity activity, OrderInfo orderInfo,
			GameRoleInfo gameRoleInfo) {

	}

	public TenPayNotify getPayNotify() {
		return payNotify;
	}

	/**
	 * Dispatches on msg.what: 10 for query results, 11 for coin purchase results, 12 for goods
	 * purchase results; any other value is only logged. Returning false lets the Handler's own
	 * handleMessage run afterwards.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 10:
			Log.d(TAG, "handleMessage TencentConstants.WHAT_QUERY");
			handleQueryMessage(msg);
			break;
		case 11:
			Log.d(TAG, "handleMessage TencentConstants.WHAT_BUYCOINS");
			handleBuyCoins(msg);
			break;

		case 12:
			Log.d(TAG, "handleMessage TencentConstants.WHAT_BUYGOODS");
			handlerPayMessage(msg);
			break;

		default:
			Log.d(TAG, "handleMessage default msg.what = " + msg.what);
			break;
		}

		return false;
	}

	/**
	 * arg1 carries the result. 21 queues an after-pay balance query and 22 reports a cancel. Any
	 * other value reports a failure, using msg.obj cast to String as both the message and the
	 * code.
	 */
	private void handleBuyCoins(Message msg) {
		Log.d(TAG, "handleBuyCoins");
		int queryResult = msg.arg1;
		if (queryResult == 21) {
			Log.d(TAG, "handleBuyCoins...if success");
			// query type 11: balance check after buying coins
			TencentQueryTask queryTask = new TencentQueryTask(activity, TencentQueryTask.TYPE_AFTER_PAY);
			QuickActionManager.getManager().addTask(queryTask);
		} else if (queryResult == 22) {
			Log.d(TAG, "handleBuyCoins...else if cancel");
			payNotify.onCancel(currPayInfo.getOrderInfo().getCpOrderID());
		} else {
			Log.d(TAG, "handleBuyCoins...else failed");
			payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(),
					(String) msg.obj, (String) msg.obj);
		}
	}

	/**
	 * arg1 is the query type and arg2 the result. On 21, msg.obj is read as an Integer balance; on
	 * 23, it is read as a String error text.
	 */
	private void handleQueryMessage(Message msg) {
		Log.d(TAG, "handleQueryMessage");
		int queryType = msg.arg1;
		int queryResult = msg.arg2;
		Log.d(TAG, "handleQueryMessage queryType = " + queryType
				+ ", queryResult = " + queryResult);
		if (queryResult == 21) {
			Log.d(TAG, "handleQueryMessage...if success");
			int balanceAmount = (Integer) msg.obj;
			Log.d(TAG, "handleQueryMessage...if success balance = "
					+ balanceAmount);
			Log.d(TAG, "handleQueryMessage...if success amount = "
					+ currPayInfo.getOrderInfo().getAmount());
			// Before paying, the balance and the order go to a result view built by QuickUIHelper.
			if (queryType == TencentQueryTask.TYPE_PRE_PAY) {
				Log.d(TAG,
						"handleQueryMessage...if success TYPE_PREPAY...showQueryResultView");
				QuickUIHelper.showQueryResultView(activity, currPayInfo,
						balanceAmount, queryType);
			} else if (queryType == TencentQueryTask.TYPE_AFTER_PAY) {
				// Coins still missing after the coin purchase: amount times payRate, minus the
				// balance, truncated to int. Example: amount 6 at rate 10 needs 60. A balance of
				// 45 leaves 15, so the refresh dialog shows. A balance of 60 or more leaves 0 or
				// less, so a goods purchase task is queued.
				int shortfall = (int) (currPayInfo.getOrderInfo().getAmount()
						* payRate - balanceAmount);

				Log.d(TAG,
						"handleQueryMessage...if success TYPE_AFTERPAY actualAmount = "
								+ shortfall);
				if (shortfall > 0) {
					Log.d(TAG,
							"handleQueryMessage...if success TYPE_AFTERPAY...showCoinRefreshDialog");
					QuickUIHelper.showCoinRefreshDialog(activity, currPayInfo,
							balanceAmount);
				} else {
					Log.d(TAG,
							"handleQueryMessage...if success TYPE_AFTERPAY...add TencentBuypropsTask");
					TencentBuypropsTask task = new TencentBuypropsTask(
							activity, currPayInfo);
					QuickActionManager.getManager().addTask(task);
				}
			} else {
				Log.d(TAG, "handleQueryMessage...if success...else");
			}
		} else if (queryResult == 23) {
			Log.d(TAG, "handleQueryMessage...else if failed or net error");
			String content = (String) msg.obj;

			// Looks up the failure text resource by name at run time. The toast appends the error
			// and the query type code, 10 or 11, which is also passed as the failure code.
			int strId = activity.getResources().getIdentifier(
					"quick_tencent_query_failed", "string",
					activity.getPackageName());
			if (queryType == TencentQueryTask.TYPE_PRE_PAY) {
				payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(),
						content, "10");
				Toast.makeText(activity,
						activity.getString(strId) + ":" + content + ":10",
						Toast.LENGTH_LONG).show();
			} else if (queryType == TencentQueryTask.TYPE_AFTER_PAY) {
				payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(),
						content, "11");
				Toast.makeText(activity,
						activity.getString(strId) + ":" + content + ":11",
						Toast.LENGTH_LONG).show();
			} else {
				Log.d(TAG,
						"handleQueryMessage...else if failed or net error...else");
			}
		} else if (queryResult == 24) {
			Toast.makeText(
					activity,
					"\u7f51\u7edc\u95ee\u9898\u5bfc\u81f4\u67e5\u8be2\u4f59\u989d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc ",
					Toast.LENGTH_LONG).show();
		} else {
			Log.d(TAG, "handleQueryMessage...else");
		}
	}

	/**
	 * arg1 is the goods purchase result. 21 reports success only after the result dialog is
	 * dismissed. 23 and 24 both report failure with an empty code, and 24 also shows a toast.
	 */
	private void handlerPayMessage(Message msg) {
		Log.d(TAG, "handlerPayMessage");
		int payResult = msg.arg1;
		switch (payResult) {
		case 21:
			Log.d(TAG, "handlerPayMessage...RESULT_SUCCESS");
			QuickUIHelper.showPayResultDial(activity,
					new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							Log.d(TAG,
									"handlerPayMessage...RESULT_SUCCESS...onDismiss");
							// Reads currPayInfo at dismissal time, so it reports whichever order
							// is current then.
							payNotify.onSuccess(currPayInfo.getOrderId(),
									currPayInfo.getOrderInfo().getCpOrderID(),
									currPayInfo.getOrderInfo()
											.getExtrasParams());
						}
					});

			break;
		case 23:
			Log.d(TAG, "handlerPayMessage...RESULT_FAILED");
			payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(),
					"pay error", "");
			break;
		case 24:
			Log.d(TAG, "handlerPayMessage...RESULT_NET_ERR");

			payNotify.onFailed(currPayInfo.getOrderInfo().getCpOrderID(),
					"pay error", "");
			Toast.makeText(
					activity,
					"\u8fde\u63a5\u7f51\u7edc\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
					Toast.LENGTH_LONG).show();
			break;
		default:
			Log.d(TAG, "handlerPayMessage...default");
			break;
		}
	}

	public Handler getHandler() {
		return payHandler;
	}
	
	public PaymentInfo getCurrentPayInfo() {
		return currPayInfo;
	}
}
