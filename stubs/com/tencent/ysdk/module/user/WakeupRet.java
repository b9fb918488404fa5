package com.tencent.ysdk.module.user;

/**
 * Stand-in for the channel SDK's wake-up notice.
 */
public class WakeupRet {
    public int flag;
    public String msg;
    public int platform;
}
