/*
 * Runnable that submits payment for payInfo's order through tencentPay on whatever thread runs it,
 * then reports to PayAdapter's handler as message 12, with arg1 21 when the reply's result is
 * true, 23 when it is false or unreadable, and 24 when there is no reply.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentBuypropsTask implements Runnable {
	private static final String TAG = ActivityAdapter.TAG;
	public static final int STATE_SUCCESS = 10;
	public static final int STATE_BUY = 11;
	public static final int STATE_NET_ERROR = 12;
	public static final int STATE_ERROR = 13;
	
	private Activity activity;
	private PaymentInfo payInfo;
	
	public TencentBuypropsTask(Activity activity,PaymentInfo payInfo){
		Log.d(TAG,"=>TencentBuypropsTask");
		this.activity = activity;
		this.payInfo = payInfo;
	}
	
	@Override
	public void run() {
		JSONObject result = QuickHttpHelper.tencentPay(activity, payInfo.getOrderId());
		Log.d(TAG,"=>TencentBuypropsTask run payResult = " + result);
		
		// One message is obtained up front and sent exactly once on each path.
		Message msg = PayAdapter.getInstance().getHandler().obtainMessage(12);
		if(result == null){
			msg.arg1 = 24;
			msg.sendToTarget();
			return;
		}
		
		try {
			// getBoolean throws when result is missing or not a boolean, which leads to the catch
			// and arg1 23.
			if(result.getBoolean("result")){
				msg.arg1 = 21;
				msg.sendToTarget();
			}else{
				msg.arg1 = 23;
				msg.sendToTarget();
			}
		} catch (JSONException e) {
			Log.e(TAG,"=>TencentBuypropsTask run pay error",e);
			msg.arg1 = 23;
			msg.sendToTarget();
		}
	}

}
