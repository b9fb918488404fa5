package com.quicksdk.net;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.tencent.ysdk.module.pay.CoinAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the host framework's server, which can't be had: a sign-in and billing stand-in.
 * Login accepts the user the adapter built; the two order paths answer from the channel stand-in's
 * coin account, which stays unpaid unless a test marks it paid, and refuse a request without an
 * openid as a stale login (1018); a balance query without an appid is refused outright.
 */
public class Connect {
    private static final String TAG = "Connect";
    private static final Connect instance = new Connect();

    public static Connect getInstance() {
        return instance;
    }

    public void login(Activity activity, UserInfo userInfo, LoginNotifier notifier) {
        Log.d(TAG, "login uid = " + userInfo.getUID());
        notifier.onSuccess(userInfo);
    }

    public ApiResult<JSONObject> extramsNetApi(Activity activity, String path, HashMap<String, Object> params) {
        Log.d(TAG, "extramsNetApi " + path + " " + params);
        try {
            boolean signedIn = params.get("openid") != null;
            if ("/v2/order/ysdkCoins".equals(path)) {
                if (params.get("appid") == null) {
                    JSONObject refused = new JSONObject().put("result", false).put("msg", "appid is required");
                    return new ApiResult<JSONObject>(false, refused, new JSONObject().put("id", 400).put("message", "appid is required"));
                }
                if (!signedIn) {
                    JSONObject data = new JSONObject().put("ret", 1018).put("msg", "login state invalid");
                    return new ApiResult<JSONObject>(true, new JSONObject().put("result", true).put("data", data), null);
                }
                JSONObject data = new JSONObject().put("ret", 0).put("balance", CoinAccount.getBalance());
                return new ApiResult<JSONObject>(true, new JSONObject().put("result", true).put("data", data), null);
            }
            if ("/v2/order/ysdkPays".equals(path)) {
                if (!signedIn) {
                    return new ApiResult<JSONObject>(false, null, new JSONObject().put("id", 1018).put("message", "login state invalid"));
                }
                if (CoinAccount.isPaid()) {
                    return new ApiResult<JSONObject>(true, new JSONObject().put("order_id", params.get("order_id")), null);
                }
                JSONObject error = new JSONObject().put("id", 20216).put("message", "unpaid");
                return new ApiResult<JSONObject>(false, null, error);
            }
            return new ApiResult<JSONObject>(false, null, new JSONObject().put("id", 404).put("message", "no such path"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
