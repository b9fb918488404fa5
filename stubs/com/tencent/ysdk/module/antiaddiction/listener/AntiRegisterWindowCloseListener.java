package com.tencent.ysdk.module.antiaddiction.listener;

/**
 * Stand-in for the channel SDK's real-name registration window close notice.
 */
public interface AntiRegisterWindowCloseListener {
    void onWindowClose();
}
