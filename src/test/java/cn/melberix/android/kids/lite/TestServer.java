package cn.melberix.android.kids.lite;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.IOException;
import java.time.Duration;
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
     * Taps a view as a person would: fails unless it is shown, of some size and inside its window,
     * then sends a touch down and up at the middle of what is shown of it to its window, so that a
     * view drawn over it takes the tap as it would on a screen.
     */
    public static void tap(View view) {
        Rect shown = shownRect(view);
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        if (!view.isShown() || shown.isEmpty()) fail(name + " is not shown inside its window (" + view.getWidth() + "x" + view.getHeight() + ")");
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, shown.exactCenterX(), shown.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What is shown of a view in its window's coordinates: its bounds cut by each parent's and the window's. */
    private static Rect shownRect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect shown = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        for (View parent = view; parent.getParent() instanceof View; ) {
            parent = (View) parent.getParent();
            parent.getLocationInWindow(at);
            if (!shown.intersect(at[0], at[1], at[0] + parent.getWidth(), at[1] + parent.getHeight())) return new Rect();
        }
        return shown;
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
