package com.tencent.ysdk.module.immersiveicon;

import android.util.Log;

/**
 * Stand-in for the channel SDK's floating icon features: logs the feature asked for.
 */
public class ImmersiveIconApi {
    private static final ImmersiveIconApi instance = new ImmersiveIconApi();

    public static ImmersiveIconApi getInstance() {
        return instance;
    }

    public void performFeature(String feature) {
        Log.d("ImmersiveIconApi", "performFeature " + feature);
    }
}
