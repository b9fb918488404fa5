/*
 * Shows a full-screen confirmation dialog with confirm and cancel buttons and records the user's
 * choice for the logged-in open_id. onCreate sets up the window, inflates the layout, applies
 * full-screen flags and then wires the views, which also reports an exposure event. Confirm
 * increments the stored close count, while cancel calls IconManager's onStillUse. Either button
 * stores the "don't show again" flag when it is ticked, reports the result and then calls the
 * listener. The static shouldShowCloseDialog lets callers skip the dialog once that flag is
 * stored.
 */
package app.sdk.icon.dialog;

import ysdk.internal.impl.core.base.log.LogUtil;
import ysdk.internal.impl.core.base.resource.util.ResourceUtil;
import ysdk.internal.impl.core.module.icon.floating.IconManager;
import ysdk.internal.impl.core.module.icon.floating.ball.FloatingBallManager;
import ysdk.internal.impl.core.module.icon.floating.ball.close.IconCloseListener;
import ysdk.internal.impl.core.module.icon.floating.ball.close.IconCloseRecord;
import ysdk.internal.impl.core.module.report.StatReporter;
import ysdk.internal.impl.core.module.user.UserModule;

import com.tencent.ysdk.shell.framework.d;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮球关闭确认弹窗
 */
public class IconCloseDialog extends Dialog {

    /**
     * Optional; both button handlers check it for null and call it only after the dialog has been
     * dismissed.
     */
    private IconCloseListener closeListener;

    private ImageView closeIcon;// 关闭icon
    private TextView closeIconText;// 关闭icon的文字
    /**
     * Starts false and flips on each tap of noTipsLayout; it is read by buildParams and by the
     * confirm and cancel handlers.
     */
    private boolean noTipsChosen;// 是否勾选不再显示
    private View noTipsLayout;// 不再显示这个布局

    /**
     * Drawable ids looked up by name in the constructor and swapped in by updateNoTipsState.
     */
    private int selectedIconRes;// 选中状态
    private int normalIconRes;// 未选中状态

    private int disabledTextColor;// 未选中文字颜色
    private int enabledTextColor;// 选中文字颜色

    /**
     * Builds the shared report fields. The threshold of 3 matches the check that shows the "don't
     * show again" box, so closeTimes 2 reports showNoTipsBox "false" and chooseNoTips "null",
     * while 3 or more reports "true" and whether the box is ticked.
     */
    private Map buildParams(int closeTimes) {
        Map params = new HashMap();
        if (closeTimes >= 3) {
            params.put("showNoTipsBox", "true");
            params.put("chooseNoTips", String.valueOf(noTipsChosen));
        } else {
            params.put("showNoTipsBox", "false");
            params.put("chooseNoTips", "null");
        }
        params.put("icon_source", String.valueOf(FloatingBallManager.getInstance().getIconSource()));

        return params;
    }

    // 确认关闭
    private void onConfirmClose() {
        // The count is read before it is incremented, so the report describes the dialog as it was
        // shown. With a stored count of 2 the params say showNoTipsBox false and 3 is written, so
        // the next dialog shows the box.
        int closeTimes = IconCloseRecord.getCloseTimes(UserModule.getInstance().getLoginRecord().open_id);
        Map params = buildParams(closeTimes);
        params.put("closeResult", "close");
        IconCloseRecord.setCloseTimes(UserModule.getInstance().getLoginRecord().open_id, closeTimes + 1);

        // Only a ticked box writes the flag, and nothing in this class resets a flag written
        // earlier.
        if (noTipsChosen) {
            IconCloseRecord.setNoTipsFlag(UserModule.getInstance().getLoginRecord().open_id, 1);// 记录不再显示开关
        }

        StatReporter.reportEvent("YSDK_Icon_Close_Window_Close", 0, "icon close window close", params, System.currentTimeMillis(), true);

    }

    private void updateNoTipsState(boolean selected) {
        if (selected) {
            closeIcon.setImageResource(selectedIconRes);
            closeIconText.setTextColor(enabledTextColor);
        } else {
            closeIcon.setImageResource(normalIconRes);
            closeIconText.setTextColor(disabledTextColor);
        }
    }

    /**
     * Sends the same report as confirm but with closeResult stillUse and leaves the close count
     * unchanged. Any exception is logged, so the click handler still dismisses the dialog and
     * calls onCancel.
     */
    private void onCancelClose() {
        try {
            Map params = buildParams(IconCloseRecord.getCloseTimes(UserModule.getInstance().getLoginRecord().open_id));
            params.put("closeResult", "stillUse");// 继续使用
            IconManager.getInstance().onStillUse();
            if (noTipsChosen) {
                IconCloseRecord.setNoTipsFlag(UserModule.getInstance().getLoginRecord().open_id, 1);// 记录不再显示开关
            }

            StatReporter.reportEvent("YSDK_Icon_Close_Window_Close", 0, "icon close window close", params, System.currentTimeMillis(), true);
        } catch (Exception e) {
            LogUtil.error("YSDK.IconCloseDialog", e.getLocalizedMessage());
        }
    }

    /**
     * Only an Activity context becomes the owner activity. Resource ids and text colours are
     * resolved here, before onCreate, so updateNoTipsState can use them on the first tap.
     */
    public IconCloseDialog(Context context, IconCloseListener listener) {
        super(context);

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }

        closeListener = listener;
        // 选中状态
        selectedIconRes = ResourceUtil.getDrawableId("com_tencent_ysdk_icon_close_check_box_selected");
        // 未选中状态
        normalIconRes = ResourceUtil.getDrawableId("com_tencent_ysdk_icon_close_check_box_normal");

        // 未选中文字颜色
        disabledTextColor = Color.parseColor("#a6ffffff");
        // 选中文字颜色
        enabledTextColor = Color.parseColor("#ffffffff");
    }

    private void setupWindow() {
        // A back press or a tap outside dismisses the dialog without running either button
        // handler, so the count and flag stay unchanged and the listener is not called.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#d9000000")));
            // Must run before setContentView, which onCreate calls after setupWindow; Android
            // rejects window feature requests once content has been added.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setAttributes(lp);
            window.setGravity(Gravity.CENTER);
        }
    }

    private void initViews() {
        // Must run after setContentView in onCreate, because every view is looked up in the
        // inflated layout.
        final View btnConfirmClose = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_confirm_close"));
        btnConfirmClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The choice is recorded and reported before dismissing, and the listener is told
                // last.
                onConfirmClose();
                dismiss();
                if (closeListener != null) {
                    closeListener.onConfirm();
                }
            }
        });
        final View btnCancelClose = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_icon_cancel_close"));
        btnCancelClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onCancelClose();
                dismiss();
                if (closeListener != null) {
                    closeListener.onCancel();
                }
            }

        });

        closeIcon = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_close_icon"));
        closeIconText = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_close_icon_text"));
        noTipsLayout = findViewById(ResourceUtil.getViewId("com_tencent_ysdk_ll_close_floating_ball_not_tips"));
        // Each tap only flips the choice and its visuals; the choice is stored when confirm or
        // cancel is pressed.
        noTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换状态--默认false，取反
                noTipsChosen = !noTipsChosen;
                // 更新状态
                updateNoTipsState(noTipsChosen);
                try {

                    int closeTimes = IconCloseRecord.getCloseTimes(UserModule.getInstance().getLoginRecord().open_id);
                    buildParams(closeTimes).put("chooseNoTips", String.valueOf(noTipsChosen));
                } catch (Exception e) {
                    StatReporter.reportException(null, e);
                    LogUtil.error("YSDK.IconCloseDialog", e);
                }
            }
        });

        // Uses the same threshold of 3 as buildParams. Below it, this code leaves the box with
        // whatever visibility the layout gives it.
        if (IconCloseRecord.getCloseTimes(UserModule.getInstance().getLoginRecord().open_id) >= 3) {
            noTipsLayout.setVisibility(View.VISIBLE);
        }

        // Reported each time onCreate builds the views, whichever button is pressed later.
        reportExposure();//上报曝光

    }

    /**
     * @return true=显示关闭弹窗，false=不再显示
     */
    public static boolean shouldShowCloseDialog() {
        // Only a stored flag of exactly 1 suppresses the dialog; every other value keeps showing
        // it.
        return IconCloseRecord.getNoTipsFlag(UserModule.getInstance().getLoginRecord().open_id) != 1;
    }

    private void reportExposure() {
        Map params = new HashMap();
        params.put("icon_source", String.valueOf(FloatingBallManager.getInstance().getIconSource()));

        StatReporter.reportEvent("YSDK_Icon_Close_Window_Exposure", 0, "icon close window show", params, System.currentTimeMillis(), true);
    }

    @SuppressLint("InlinedApi")
    private void setFullScreenFlags() {
        // Exceptions are swallowed, so a failure here leaves the window as setupWindow configured
        // it and onCreate still runs initViews.
        try {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                // From Android 9 the window may draw into the short-edge display cutout, and the
                // layout flags let content extend under the status bar area.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowManager.LayoutParams lay = window.getAttributes();
                    lay.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lay);
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        // Inflated with a null parent, so the root's XML layout params are dropped; the params
        // below then centre it at its wrapped size inside the full-screen window.
        View container = LayoutInflater
                .from(d.n().q())
                .inflate(ResourceUtil.getLayoutId("com_tencent_ysdk_icon_close_pop_view"),
                        null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        setContentView(container, params);
        setFullScreenFlags();
        initViews();
    }
}
