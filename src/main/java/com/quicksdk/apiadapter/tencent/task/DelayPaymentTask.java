/*
 * Holds one order to retry and maps the reply from tencentPay into a state code;
 * DelayPaymentManager removes the task only on STATE_SUCCESS and retries it on any other state.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;

public class DelayPaymentTask {
	public static final String TAG = ActivityAdapter.TAG;
	public static final int STATE_SUCCESS = 10;
	public static final int STATE_BUY = 11;
	public static final int STATE_NET_ERROR = 12;
	public static final int STATE_ERROR = 13;
	
	private String orderId;
	
	private OrderInfo orderInfo;
	
	private Activity activity;
	
	public DelayPaymentTask(Activity activity,String orderId,OrderInfo orderInfo){
		this.activity = activity;
		this.orderId = orderId;
		this.orderInfo = orderInfo;
	}
	
	public int doTask(){
		JSONObject result = QuickHttpHelper.tencentPay(activity, orderId);
		Log.d(TAG,"=>doTask payResult = " + result);
		
		try {
			// optBoolean reads a missing or non-boolean result as false, which leads to the error
			// branch.
			boolean status = result.optBoolean("result");
			if(status){
				return STATE_SUCCESS;
			}
			else{
				// A missing error key yields an empty string and so STATE_ERROR; for example
				// result false with error "net" gives STATE_NET_ERROR.
				String error = result.optString("error");
				
				if(error.equals("buy")){
					return STATE_BUY;
				}else if(error.equals("net")){
					return STATE_NET_ERROR;
				}else{
					return STATE_ERROR;
				}				
			}
		} catch (Exception e) {
			// Reached when the reply is null, since calling optBoolean on it throws a
			// NullPointerException.
			Log.e(TAG,"=>doTask pay Exception = "+e.getMessage());
			e.printStackTrace();
			return STATE_ERROR;
		}
		
	}

	public String getOrderId() {
		return orderId;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}
	
	
}
