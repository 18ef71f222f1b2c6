package cn.melberix.android.sketch.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen helpers of the drawing module: dp to px, full-screen windows, a density fitted to the
 * design width for the boards, and a guard against repeated taps.
 */
public class DisplayUtils {
    /** The boards are laid out for a screen this many dp wide. */
    private static final float DESIGN_WIDTH_DP = 812f;
    private static long lastClickTime;

    public static int dp2px(Context context, float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static boolean isFastClick() {
        return isFastClick(500L);
    }

    /** True when the previous tap that passed was less than interval ms ago (a clock that went back, as in a new process, is no fast tap). */
    public static synchronized boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Sets the activity's density so the design width fills the screen's width. */
    public static void adaptDensity(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = Math.max(metrics.widthPixels, metrics.heightPixels);
        float density = width / DESIGN_WIDTH_DP;
        restoreDensity(activity, density, (int) (density * DisplayMetrics.DENSITY_DEFAULT), 0f);
    }

    /** Puts back a density saved before adaptDensity; a scaled density of 0 follows density. */
    public static void restoreDensity(Activity activity, float density, int densityDpi, float scaledDensity) {
        if (density <= 0f) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = density;
        metrics.densityDpi = densityDpi;
        metrics.scaledDensity = scaledDensity > 0f ? scaledDensity : density;
    }

    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUI(activity);
    }

    /** Full screen, kept on, no title. */
    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setFullScreen(activity);
    }

    public static void hideSystemUI(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
