package cn.melberix.android.kids.lite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
