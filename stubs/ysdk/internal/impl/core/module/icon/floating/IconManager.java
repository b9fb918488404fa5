package ysdk.internal.impl.core.module.icon.floating;

import android.util.Log;

/**
 * Stand-in for the channel SDK's floating icon manager.
 */
public class IconManager {
    private static final IconManager instance = new IconManager();

    public static IconManager getInstance() {
        return instance;
    }

    public void onStillUse() {
        Log.d("IconManager", "onStillUse");
    }
}
