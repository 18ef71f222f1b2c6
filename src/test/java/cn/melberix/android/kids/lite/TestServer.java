package cn.melberix.android.kids.lite;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.melberix.android.kids.lite.network.ServiceManager;
import server.ApiServer;

/**
 * The server replacement a test class points the app at (from its @BeforeClass, before the
 * Application starts), and the wait for what the app does on the server's and its own threads.
 */
public abstract class TestServer {
    protected static ApiServer server;

    /** A test class that extends this one has the server replacement (bundled seed) for its tests. */
    @BeforeClass
    public static void startServer() throws Exception {
        start();
    }

    @AfterClass
    public static void stopServer() {
        stop();
    }

    /** Starts the server replacement on the bundled seed, or on the given seed JSON. */
    public static ApiServer start(String... seed) throws IOException {
        server = seed.length == 0 ? ApiServer.start(0) : ApiServer.start(0, seed[0]);
        System.setProperty(ServiceManager.API_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public static void stop() {
        server.stop();
        System.clearProperty(ServiceManager.API_URL_PROPERTY);
    }

    /** The first view of the given type in a view tree, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps a view as a person would: fails unless it is shown, of some size and inside its window
     * (its bounds as drawn, rotation and scale included), and unless no window above its own takes
     * a touch there (one whose frame holds the point, or a touch-modal one such as a dialog); then
     * sends a touch down and up at the middle of what is shown of it to its window, so that a view
     * drawn over it takes the tap as it would on a screen.
     */
    public static void tap(View view) {
        Rect shown = shownRect(view);
        // an id from View.generateViewId() has no resource name
        String name = view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || shown.isEmpty()) fail(name + " is not shown inside its window (" + view.getWidth() + "x" + view.getHeight() + ")");
        int[] at = new int[2];
        view.getRootView().getLocationOnScreen(at);
        int x = at[0] + (int) shown.exactCenterX(), y = at[1] + (int) shown.exactCenterY();
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<WindowManager.LayoutParams> params = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mParams");
        for (int i = windows.indexOf(view.getRootView()) + 1; i < windows.size(); i++) {
            View above = windows.get(i);
            int flags = params.get(i).flags;
            above.getLocationOnScreen(at);
            boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
            if (showing(above) && (flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0
                    && (modal || new Rect(at[0], at[1], at[0] + above.getWidth(), at[1] + above.getHeight()).contains(x, y))) {
                fail(name + " is under the window " + above + " " + params.get(i).getTitle());
            }
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What is shown of a view in its window's coordinates, as drawn: its bounds cut by each parent's and the window's. */
    private static Rect shownRect(View view) {
        Rect shown = new Rect(), parent = new Rect();
        if (!view.getGlobalVisibleRect(shown)) return new Rect();
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (!((View) p).getGlobalVisibleRect(parent) || !shown.intersect(parent)) return new Rect();
        }
        return shown;
    }

    /** Whether a window is on the screen: its root is shown and it is not a finished activity's. */
    private static boolean showing(View root) {
        Context context = root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0 ? ((ViewGroup) root).getChildAt(0).getContext() : root.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return root.isShown() && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    /** Runs the main looper until the condition holds (20 s at most), and asserts it. */
    public static void waitFor(BooleanSupplier condition) {
        assertTrue(idleUntil(condition));
    }

    /**
     * Runs the main looper until the condition holds (20 s at most); says whether it did. The
     * condition is asked once per step, so it may take what it finds (a started intent...).
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return true;
    }
}
