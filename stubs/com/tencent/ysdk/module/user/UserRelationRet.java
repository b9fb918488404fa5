package com.tencent.ysdk.module.user;

/**
 * Stand-in for the channel SDK's relation query result.
 */
public class UserRelationRet {
    public int flag;
    public String msg;

    @Override
    public String toString() {
        return "UserRelationRet{flag=" + flag + ", msg=" + msg + "}";
    }
}
