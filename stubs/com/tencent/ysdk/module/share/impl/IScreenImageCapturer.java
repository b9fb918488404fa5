package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/**
 * Stand-in for the channel SDK's screen capture hook, which the game supplies.
 */
public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
