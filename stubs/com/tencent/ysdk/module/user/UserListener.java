package com.tencent.ysdk.module.user;

/**
 * Stand-in for the channel SDK's user notices.
 */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnRelationNotify(UserRelationRet ret);

    void OnWakeupNotify(WakeupRet ret);
}
