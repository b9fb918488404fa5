package com.tencent.ysdk.module.antiaddiction.model;

/**
 * Stand-in for the channel SDK's anti-addiction instruction.
 */
public class AntiAddictRet {
    public int ret;
    public String ruleFamily = "";
    public int type;
    public int modal;
    public String title;
    public String content;
    public String url;

    @Override
    public String toString() {
        return "AntiAddictRet{ret=" + ret + ", ruleFamily=" + ruleFamily + ", type=" + type + ", modal=" + modal + "}";
    }
}
