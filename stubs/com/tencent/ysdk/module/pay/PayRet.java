package com.tencent.ysdk.module.pay;

/**
 * Stand-in for the channel SDK's recharge result.
 */
public class PayRet {
    public int ret;
    public int flag;
    public int payState;
    public String extendInfo;

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", flag=" + flag + ", payState=" + payState + ", extendInfo=" + extendInfo + "}";
    }
}
