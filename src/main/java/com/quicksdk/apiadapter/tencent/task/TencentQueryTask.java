/*
 * Runnable that runs tencentQuery and posts message 10 to PayAdapter's handler, with arg1 echoing
 * the query type passed in (TYPE_PRE_PAY or TYPE_AFTER_PAY), a status code in arg2 and the balance
 * or an error text in obj.
 */
package com.quicksdk.apiadapter.tencent.task;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.util.QuickHttpHelper;

import org.json.JSONObject;

public class TencentQueryTask implements Runnable {
	
	private static final String TAG = ActivityAdapter.TAG;
	
	public static final int TYPE_PRE_PAY = 10;
	public static final int TYPE_AFTER_PAY = 11;
	
	private Activity mContext;
	private int mQueryType;
	
	public TencentQueryTask(Activity context,int queryType){
		Log.d(TAG,"=>TencentQueryTask");
		this.mContext = context;
		this.mQueryType = queryType;
	}

	@Override
	public void run() {
		JSONObject result = QuickHttpHelper.tencentQuery(mContext);
		Message msg = PayAdapter.getInstance().getHandler().obtainMessage();
		msg.what = 10;
		msg.arg1 = mQueryType;
		if(result != null && result.has("balance")){
			int balance = result.optInt("balance");
			// A balance of -1 is treated as an error with arg2 23; for example a balance of 50 is
			// sent as Integer 50 with arg2 21.
			if(balance != -1){
				msg.arg2 = 21;
				msg.obj = balance;
				msg.sendToTarget();
			}else{
				msg.arg2 = 23;
				msg.obj = "query result succ but balance error";
				msg.sendToTarget();
			}
		}else if(result != null && result.has("msg")){
			msg.arg2 = 24;
			msg.obj = result.optString("msg");
			msg.sendToTarget();
		}else{
			msg.arg2 = 24;
			msg.obj = "query failed";
			msg.sendToTarget();
		}
	}
	

}
