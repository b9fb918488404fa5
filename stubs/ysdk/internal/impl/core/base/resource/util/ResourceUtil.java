package ysdk.internal.impl.core.base.resource.util;

import android.content.Context;

import com.tencent.ysdk.shell.framework.d;

/**
 * Stand-in for the channel SDK's resource look-up: resolves names in the app's package, 0 when
 * absent.
 */
public class ResourceUtil {
    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getViewId(String name) {
        return getId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    private static int getId(String name, String type) {
        Context context = d.n().h();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
