package com.quicksdk.ex;

/**
 * Stand-in for the host framework's error-report stages.
 */
public enum ExNode {
    INIT, EXIT, LOGIN, PAY
}
