/*
 * Resolves resource ids by name at runtime in the calling Context's own package, with one helper
 * for each resource type: string, layout, style or id. Resources.getIdentifier returns 0 when no
 * resource of that name and type exists, so callers should check for 0.
 */
package com.quicksdk.apiadapter.tencent.util;

import android.content.Context;

public class QuickTencentRes {

    public static int getString(Context context, String name) {
        return context.getResources().getIdentifier(name, "string",
                context.getPackageName());
    }

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout",
                context.getPackageName());
    }

    public static int getStyle(Context context, String name) {
        return context.getResources().getIdentifier(name, "style",
                context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id",
                context.getPackageName());
    }

}
