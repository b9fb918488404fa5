package com.quicksdk.utility;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the host framework's configuration: answers from the channel config that the app
 * ships as the asset quicksdk_channel.properties, and keeps the debug flag.
 */
public class AppConfig {
    private static final AppConfig instance = new AppConfig();
    private final Properties config = new Properties();
    private boolean debugMode;

    public static AppConfig getInstance() {
        return instance;
    }

    /**
     * Reads the channel config; the app calls this before handing itself to the adapter.
     */
    public void init(Context context) {
        try (InputStream in = context.getAssets().open("quicksdk_channel.properties")) {
            config.load(in);
        } catch (Exception e) {
            Log.e("AppConfig", "channel config unreadable", e);
        }
    }

    public String getConfigValue(String name) {
        return config.getProperty(name);
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDebugMode() {
        return debugMode;
    }
}
