package com.quicksdk.apiadapter.tencent.util;

import android.content.Context;

/**
 * Resolves resource ids by name and type in the app's own package at runtime. Each method returns
 * 0 when no such resource exists.
 */
public class QuickTencentRes {

    public static int getString(Context mContext, String name) {
        int id = mContext.getResources().getIdentifier(name, "string",
                mContext.getPackageName());
        return id;
    }

    public static int getLayout(Context mContext, String name) {
        int id = mContext.getResources().getIdentifier(name, "layout",
                mContext.getPackageName());
        return id;
    }

    public static int getStyle(Context mContext, String name) {
        int id = mContext.getResources().getIdentifier(name, "style",
                mContext.getPackageName());
        return id;
    }

    public static int getId(Context mContext, String name) {
        int id = mContext.getResources().getIdentifier(name, "id",
                mContext.getPackageName());
        return id;
    }

}
