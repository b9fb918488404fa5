package com.tencent.ysdk.module.share;

import android.graphics.Bitmap;
import android.util.Log;

import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;

/**
 * Stand-in for the channel SDK's share service: keeps the registered callback and answers each
 * share with onSuccess, naming its share path and extInfo.
 */
public class ShareApi {
    private static final ShareApi instance = new ShareApi();
    private ShareCallBack callBack;

    public static ShareApi getInstance() {
        return instance;
    }

    public void regShareCallBack(ShareCallBack callBack) {
        this.callBack = callBack;
    }

    public void share(Bitmap bitmap, String title, String desc, String extInfo) {
        answer(ShareType.Panel, bitmap, title, extInfo);
    }

    public void shareToWXFriend(Bitmap bitmap, String title, String desc, String extInfo) {
        answer(ShareType.WXFriend, bitmap, title, extInfo);
    }

    public void shareToWXTimeline(Bitmap bitmap, String title, String desc, String extInfo) {
        answer(ShareType.WXTimeline, bitmap, title, extInfo);
    }

    public void shareToQQFriend(Bitmap bitmap, String title, String desc, String extInfo) {
        answer(ShareType.QQFriend, bitmap, title, extInfo);
    }

    public void shareToQZone(Bitmap bitmap, String title, String desc, String extInfo) {
        answer(ShareType.QZone, bitmap, title, extInfo);
    }

    /**
     * Unlike the real SDK, no share screen opens: every share answers onSuccess at once on the
     * caller's thread, and desc never reaches here.
     */
    private void answer(ShareType type, Bitmap bitmap, String title, String extInfo) {
        Log.d("ShareApi", type + " bitmap=" + (bitmap == null ? "none" : bitmap.getWidth() + "x" + bitmap.getHeight()) + " title=" + title);
        if (callBack != null) {
            callBack.onSuccess(new ShareRet(type, extInfo));
        }
    }
}
