package com.tencent.ysdk.framework.common;

/**
 * Stand-in for the channel SDK's sign-in platforms.
 */
public enum ePlatform {
    None(0), QQ(1), WX(2);

    private final int value;

    ePlatform(int value) {
        this.value = value;
    }

    public int val() {
        return value;
    }
}
