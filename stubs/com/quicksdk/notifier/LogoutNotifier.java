package com.quicksdk.notifier;

/**
 * Stand-in for the host framework's logout callback.
 */
public interface LogoutNotifier {
    void onSuccess();
}
