package com.quicksdk.notifier;

/**
 * Stand-in for the host framework's exit callback.
 */
public interface ExitNotifier {
    void onSuccess();
}
