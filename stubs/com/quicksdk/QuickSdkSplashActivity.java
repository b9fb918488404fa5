package com.quicksdk;

import android.app.Activity;

/**
 * Stand-in for the host framework's splash activity: a plain Activity.
 */
public class QuickSdkSplashActivity extends Activity {
}
