/*
 * Sends the signed-in YSDK user's credentials to two backend endpoints through Connect: one
 * settles an order, the other reads a coin balance. Each method returns a small JSON object for
 * the caller to branch on. Both methods read the current login record from YSDKApi and pick a pay
 * token or an access token from its platform field. They then send openid, openkey, pf, pfkey, a
 * fixed zone id of "1" and a matching usertype flag. No state is kept between calls, and each
 * method waits for extramsNetApi's result before returning.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.tencent.ActivityAdapter;
import com.quicksdk.net.ApiResult;
import com.quicksdk.net.Connect;
import com.quicksdk.utility.AppConfig;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickHttpHelper {
    /**
     * Shares ActivityAdapter's log tag, so these messages can be filtered together with the
     * adapter's own logs.
     */
    private static final String TAG = ActivityAdapter.TAG;

    /**
     * Returns null when orderId is empty or when the call fails with no error object. Otherwise
     * "result" is true on success. On failure "result" is false, and "error" is "buy" for error id
     * 20216, "default error" when a pay notifier exists and the error has a non-empty message, or
     * "net" for the remaining failures.
     */
    public static JSONObject tencentPay(Activity activity, String orderId) {
        Log.d(TAG, "=>tencentPay");
        JSONObject response;
        if (TextUtils.isEmpty(orderId)) {
            Log.d(TAG, "=>tencentPay orderId is empty, return");
            return null;
        }

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        String openId = ret.open_id;
        String openKey;
        String tokenType;
        // Platform 1 sends the pay token with usertype "1". Any other platform value sends the
        // access token with usertype "2".
        if (ret.platform == 1) {
            openKey = ret.getPayToken();
            tokenType = "1";
        } else {
            openKey = ret.getAccessToken();
            tokenType = "2";
        }

        String pf = ret.pf;
        String pfKey = ret.pf_key;

        response = new JSONObject();
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("order_id", orderId);
            params.put("openid", openId);
            params.put("openkey", openKey);
            params.put("pf", pf);
            params.put("pfkey", pfKey);
            params.put("zoneid", "1");
            params.put("usertype", tokenType);
            ApiResult<JSONObject> result = Connect.getInstance().extramsNetApi(activity, "/v2/order/ysdkPays", params);

            // On success the returned data is only logged, and the caller sees nothing but
            // {"result":true}.
            if (result.getResult()) {
                JSONObject json = result.getData();
                if (json != null) {
                    Log.d(TAG, "=>tencentPay response = " + json.toString());
                }
                response.put("result", true);
            } else {
                JSONObject error = result.getError();
                // Returning null here, rather than the empty response, means callers must handle a
                // null result as well as the error keys.
                if (error == null) {
                    Log.d(TAG, "=>tencentPay  error is null, return");
                    return null;
                }
                Log.d(TAG, "=>tencentPay  error = " + error.toString());

                // getInt throws JSONException when "id" is absent, which sends control to the
                // catch block below.
                if (error.getInt("id") == 20216){
                    response.put("result", false);
                    response.put("error", "buy");
                }else {
                    // Without a notifier, or with a missing or empty message, nothing is written
                    // here, so the fallback check below sets "net".
                    if (QuickSDK.getInstance().getPayNotifier() != null) {
                        if (error.has("message") && !TextUtils.isEmpty(error.getString("message"))) {
                            response.put("result", false);
                            response.put("error", "default error");
                        }
                    }
                }

            }

            // Example: error id 500 with no pay notifier leaves response empty, so it becomes
            // {"result":false,"error":"net"}.
            if (!response.has("result")){
                response.put("result", false);
                response.put("error", "net");
            }

        } catch (Exception e) {
            Log.d(TAG, "=>tencentPay ex = " + e.getMessage());
            e.printStackTrace();
            // This fallback sits outside the try block's own fallback. If an exception occurs and
            // no notifier is registered, the method returns an empty JSONObject with no "result"
            // key.
            if (QuickSDK.getInstance().getPayNotifier() != null) {
                try {
                    response.put("result", false);
                    response.put("error", "net");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return response;
    }

    /**
     * Returns the server's data object, adding a "balance" key when both the call and its "result"
     * flag succeed. That key holds data.balance when data.ret is 0, and -1 otherwise. response
     * stays null if an exception occurs before getData assigns it.
     */
    public static JSONObject tencentQuery(Activity activity) {
        Log.d(TAG, "=>tencentQuery");
        JSONObject response = null;

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);
        String openId = ret.open_id;
        String openKey;
        String tokenType;
        if (ret.platform == 1) {
            openKey = ret.getPayToken();
            tokenType = "1";
        } else {
            openKey = ret.getAccessToken();
            tokenType = "2";
        }
        // The app id comes from the "channel_qq_appid" config entry. ts is the current epoch time
        // in milliseconds, sent as a decimal string.
        String appId = AppConfig.getInstance().getConfigValue("channel_qq_appid");
        String ts = System.currentTimeMillis() + "";
        String pf = ret.pf;
        String pfKey = ret.pf_key;

        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("openid", openId);
            params.put("openkey", openKey);
            params.put("pay_token", null);
            params.put("appid", appId);
            params.put("ts", ts);
            params.put("pf", pf);
            params.put("pfkey", pfKey);
            params.put("zoneid", "1");
            params.put("usertype", tokenType);

            ApiResult<JSONObject> result = Connect.getInstance().extramsNetApi(activity, "/v2/order/ysdkCoins", params);
            response = result.getData();

            // Short-circuit order matters: getBoolean runs only after has("result") confirms the
            // key, so a missing flag skips the balance step instead of throwing.
            if (result.getResult() && response.has("result") && response.getBoolean("result")) {
                JSONObject jsonData = response.getJSONObject("data");
                // Example: data {"ret":0,"balance":120} adds "balance":120 and returns at once,
                // skipping the log below.
                if (jsonData.getInt("ret") == 0) {
                    response.put("balance", jsonData.getInt("balance"));
                    return response;
                } else {
                    // -1 marks a nonzero ret. Such a response falls through to the log and is
                    // returned like the others.
                    response.put("balance", -1);
                }

            }


        } catch (Exception e) {
            // A missing "data", "ret" or "balance" key lands here. The method then returns
            // whatever getData produced, without a "balance" key.
            Log.d(TAG, "=>tencentQuery ex = " + e.getMessage());
            e.printStackTrace();
        }

        if (response != null){
            Log.d(TAG, "<=tencentQuery response = " + response.toString());
        }

        return response;
    }
}
