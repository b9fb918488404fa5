/*
 * Translates a YSDK payment result into message 11 on PayAdapter's handler, with arg1 set to 21,
 * 22 or 23. For most codes, obj also carries an order id or error text. When ret is 0 the pay
 * state picks the code; otherwise the error flag picks it. The PaymentInfo given at construction
 * supplies the game's order id for cancel messages.
 */
package com.quicksdk.apiadapter.tencent.callback;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.apiadapter.tencent.PayAdapter;
import com.quicksdk.apiadapter.tencent.UserAdapter;
import com.quicksdk.apiadapter.tencent.payment.PaymentInfo;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

public class YsdkPayCallback implements PayListener{
	private static final String TAG = ActivityAdapter.TAG;
	private PaymentInfo currPayInfo;
    
	public YsdkPayCallback(PaymentInfo paymentInfo){
		Log.d(TAG, "=>YsdkPayCallback");
		currPayInfo= paymentInfo;
	}
	
	@Override
	public void OnPayNotify(PayRet ret) {
		Log.d(TAG, "=>OnPayNotify");
		Handler handler = PayAdapter.getInstance().getHandler();
		// The message is obtained from the handler, so sendToTarget delivers it there. A ret-0
		// result whose payState is not 0, -1, 1 or 2 leaves it unsent.
		Message msg = handler.obtainMessage(11);

		if (ret.ret == 0) {
			//支付环节没有问题
			switch (ret.payState) {
			case 0:
				Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYSUCC");
				msg.arg1 = 21;
				msg.sendToTarget();
				break;
			case -1:
				Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYUNKOWN");
				// The unknown state is sent with the same arg1 as success and no obj.
				msg.arg1 = 21;
				msg.sendToTarget();
				break;
			case 1:
				Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYCANCEL");
				msg.arg1 = 22;
				// Cancels carry the game's order id, read from the PaymentInfo passed to the
				// constructor.
				msg.obj = currPayInfo.getOrderInfo().getCpOrderID();
				msg.sendToTarget();
				break;
			case 2:
				Log.d(TAG, "=>OnPayNotify PAYSTATE_PAYERROR");
				msg.arg1 = 23;
				msg.obj = ret.extendInfo;
				msg.sendToTarget();
				break;
			}
		} else {
			//支付环节出现问题
			switch (ret.flag) {
			case 3100:
				Log.d(TAG, "=>OnPayNotify Login_TokenInvalid = "+ret.toString());
				// Token loss is reported as a cancel. The logout is posted 500 ms later on the
				// same handler, so the cancel message is handled first.
				msg.arg1 = 22;
				msg.obj = currPayInfo.getOrderInfo().getCpOrderID();
				msg.sendToTarget();
				//延时登出
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Called with null, so logout receives no activity here.
						UserAdapter.getInstance().logout(null);
					}
				}, 500);
				break;
			case 4001:
				Log.d(TAG, "=>OnPayNotify Pay_User_Cancle");
				msg.arg1 = 22;
				msg.obj = currPayInfo.getOrderInfo().getCpOrderID();
				msg.sendToTarget();
				break;
			case 4002:
				Log.d(TAG, "=>OnPayNotify Pay_Param_Error");
				msg.arg1 = 23;
				// Parameter errors and unlisted flags put the string form of the whole result in
				// obj.
				msg.obj = ret.toString();
				msg.sendToTarget();
				break;
			default:
				Log.d(TAG, "=>OnPayNotify Error");
				msg.arg1 = 23;
				msg.obj = ret.toString();
				msg.sendToTarget();
				break;
			}
		}
	}
	

	public PaymentInfo getCurrPayInfo() {
		return currPayInfo;
	}
}
