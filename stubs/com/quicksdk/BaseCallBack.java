package com.quicksdk;

/**
 * Stand-in for the host framework's callback type handed to extend functions.
 */
public interface BaseCallBack {
}
