package ysdk.internal.impl.core.module.icon.floating.ball.close;

import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.d;

/**
 * Stand-in for the channel SDK's close record: the close count and the no-tips flag per open_id,
 * kept in SharedPreferences so they last across starts.
 */
public class IconCloseRecord {
    private static SharedPreferences prefs() {
        return d.n().h().getSharedPreferences("ysdk_icon_close", 0);
    }

    public static int getCloseTimes(String openId) {
        return prefs().getInt("close_times_" + openId, 0);
    }

    public static void setCloseTimes(String openId, int times) {
        prefs().edit().putInt("close_times_" + openId, times).apply();
    }

    public static int getNoTipsFlag(String openId) {
        return prefs().getInt("no_tips_" + openId, 0);
    }

    public static void setNoTipsFlag(String openId, int flag) {
        prefs().edit().putInt("no_tips_" + openId, flag).apply();
    }
}
