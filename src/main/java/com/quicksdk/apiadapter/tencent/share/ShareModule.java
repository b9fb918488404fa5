/*
 * Wraps ShareApi sharing for the activity. init stores the activity and registers a callback that
 * only logs the success, error or cancel result with its share type and pass-through info. Each
 * share call either takes a bitmap from the caller or builds one lazily, a screenshot of the
 * activity window or the app icon, and each built bitmap is cached in its own field. init must run
 * first, because both builders and the UI-thread share read the stored activity.
 */
package com.quicksdk.apiadapter.tencent.share;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tencent.ysdk.module.share.ShareApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;

/**
 * 分享模块
 */
public class ShareModule extends BaseModule {

    /**
     * Screenshot built on the first no-argument share and returned unchanged by every later
     * capForBitmap call, so later shares reuse that first capture.
     */
    private Bitmap cacheBitmap;
    /**
     * App icon bitmap, built once by capForIconBitmap and reused by the 3-argument share.
     */
    private Bitmap cacheIconBitmap;

    public ShareModule() {
        super();
        name = "分享模块";
    }

    @Override
    public void init(Activity activity) {
        this.mMainActivity = activity;

        Log.d("channel.tencent.share","regShareCallBack========");
        // 注册分享回调
        ShareApi.getInstance().regShareCallBack(new ShareCallBack() {

            @Override
            public void onSuccess(ShareRet ret) {
                // 实现分享成功回调
                Log.d("channel.tencent.share", "分享成功！  分享路径："
                        + ret.shareType.name() + " 透传信息：" + ret.extInfo);
            }

            @Override
            public void onError(ShareRet ret) {
                // 实现分享错误回调
                Log.d("channel.tencent.share", "分享失败  分享路径："
                        + ret.shareType.name() + " 错误码：" + ret.retCode
                        + " 错误信息：" + ret.retMsg + " 透传信息：" + ret.extInfo);
            }

            @Override
            public void onCancel(ShareRet ret) {
                // 实现分享取消回调
                Log.d("channel.tencent.share", "分享用户取消！  分享路径："
                        + ret.shareType.name() + " 透传信息：" + ret.extInfo);
            }
        });
    }



    public void callShowShareView() {
        // Default share: the cached screenshot with fixed title, description and pass-through
        // text, routed through the UI-thread overload below.
        callShowShareView(capForBitmap(),"标题","描述","通用分享面板");
    }

    public void callShowShareView(String title, String desc, String extInfo) {
        // Uses the cached app icon and calls share on the caller's thread, unlike the 4-argument
        // overload.
        ShareApi.getInstance().share(capForIconBitmap(),title,desc,extInfo);
    }

    public void callShowShareView(final Bitmap bitmap, final String title, final String desc, final String extInfo) {
        Log.d("channel.tencent.share","title===="+title);
        Log.d("channel.tencent.share","desc===="+desc);
        Log.d("channel.tencent.share","extInfo===="+extInfo);
        Log.d("channel.tencent.share","mMainActivity===="+mMainActivity);
        Log.d("channel.tencent.share","Thread.currentThread().getName()===="+Thread.currentThread().getName());
        // With no stored activity the share is dropped and no callback follows, since there is no
        // activity to post to.
        if (mMainActivity!=null){
            // The share call is posted to the main thread, so this method returns before sharing
            // starts and can be called from a worker thread.
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareApi.getInstance().share(bitmap, title, desc, extInfo);
                }
            });
        }
    }

    /**
     * This method and the three after it pass their arguments straight to one target-specific
     * ShareApi call on the current thread, with no thread switch and no cached image.
     */
    public void callShareToWX(Bitmap bitmap, String title, String desc, String extInfo) {
        ShareApi.getInstance().shareToWXFriend(bitmap, title, desc, extInfo);
    }

    public void callShareToWXTimeLine(Bitmap bitmap, String title, String desc, String extInfo) {
        ShareApi.getInstance().shareToWXTimeline(bitmap, title, desc, extInfo);
    }

    public void callShareToQQ(Bitmap bitmap, String title, String desc, String extInfo) {
        ShareApi.getInstance().shareToQQFriend(bitmap, title, desc, extInfo);
    }

    public void callShareToQZone(Bitmap bitmap, String title, String desc, String extInfo) {
        ShareApi.getInstance().shareToQZone(bitmap, title, desc, extInfo);
    }

    private Bitmap capForBitmap() {
        if (cacheBitmap == null) {
            View view = mMainActivity.getWindow().getDecorView();
            // The decor view's drawing cache gives a bitmap of the whole window, including the
            // status bar area that is cropped off below.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);

            // The visible frame's top is taken as the status bar height, and the crop starts below
            // it. For example, a 1080x1920 display with a 72 px bar gives a 1080x1848 image taken
            // from y=72. A window smaller than the display, as in split screen, keeps the window's
            // size.
            int statusBarHeight = rect.top;
            WindowManager manager = mMainActivity.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            Bitmap drawingCache = view.getDrawingCache();
            // Clamping to the cache size keeps the crop rectangle inside the source bitmap, which
            // createBitmap requires.
            int width = Math.min(outMetrics.widthPixels, drawingCache.getWidth());
            int height = Math.min(outMetrics.heightPixels, drawingCache.getHeight());

            cacheBitmap = Bitmap.createBitmap(drawingCache,
                    0, statusBarHeight, width, height - statusBarHeight);

            // The cache is released and disabled once the crop has been made, so the view stops
            // holding a full-window bitmap.
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(false);
        }
        return cacheBitmap;
    }

    /**
     * Uses the application icon as the share image and caches it apart from the screenshot.
     */
    private Bitmap capForIconBitmap() {
        if (cacheIconBitmap == null) {
            ApplicationInfo packinfo;
            PackageManager pm = null;
            try {
                pm = mMainActivity.getApplicationContext().getPackageManager();
                packinfo = pm.getApplicationInfo(mMainActivity.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                packinfo = null;
            }
            // Asks the package manager for the icon of this app's own package.
            Drawable drawable = pm.getApplicationIcon(packinfo);
            if (drawable instanceof BitmapDrawable) {
                cacheIconBitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // An adaptive or vector icon has no bitmap of its own, so it is drawn into one.
                cacheIconBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(cacheIconBitmap);
                // A drawable paints only inside its bounds, which start empty, so they are set to
                // the full canvas before drawing.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return cacheIconBitmap;
    }
}
