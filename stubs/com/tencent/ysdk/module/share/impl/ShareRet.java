package com.tencent.ysdk.module.share.impl;

/**
 * Stand-in for the channel SDK's share result.
 */
public class ShareRet {
    /**
     * The share paths.
     */
    public enum ShareType {
        Panel, WXFriend, WXTimeline, QQFriend, QZone
    }

    public ShareType shareType;
    public int retCode;
    public String retMsg;
    public String extInfo;

    public ShareRet(ShareType shareType, String extInfo) {
        this.shareType = shareType;
        this.extInfo = extInfo;
    }
}
