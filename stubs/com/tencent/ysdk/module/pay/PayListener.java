package com.tencent.ysdk.module.pay;

/**
 * Stand-in for the channel SDK's recharge callback.
 */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
