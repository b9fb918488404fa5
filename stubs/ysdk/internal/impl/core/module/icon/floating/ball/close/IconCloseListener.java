package ysdk.internal.impl.core.module.icon.floating.ball.close;

/**
 * Stand-in for the channel SDK's floating ball close callback.
 */
public interface IconCloseListener {
    void onConfirm();

    void onCancel();
}
