package ysdk.internal.impl.core.module.icon.floating.ball;

/**
 * Stand-in for the channel SDK's floating ball manager.
 */
public class FloatingBallManager {
    private static final FloatingBallManager instance = new FloatingBallManager();
    private int iconSource;

    public static FloatingBallManager getInstance() {
        return instance;
    }

    public int getIconSource() {
        return iconSource;
    }
}
