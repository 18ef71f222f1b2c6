package cn.melberix.android.kids.lite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.melberix.android.kids.lite.network.ServiceManager;
import server.ApiServer;

/**
 * README's start command: starts the app from the launcher under Robolectric with the server
 * replacement running, and leaves the screen it reaches in target/screen.png and target/screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchFromLauncher {
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(ServiceManager.API_URL_PROPERTY, "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ServiceManager.API_URL_PROPERTY);
    }

    @Test
    public void startFromLauncher() throws Exception {
        Activity splash = AppStartTest.launch().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View screen = splash.getWindow().getDecorView();
        int width = 1280, height = 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        StringBuilder text = new StringBuilder();
        draw(screen, canvas, width, height, false, text);
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), canvas, width, height, true, text);
        }
        File out = new File("target");
        out.mkdirs();
        try (FileOutputStream png = new FileOutputStream(new File(out, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        Files.write(new File(out, "screen.txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        assertTrue(text.length() > 0);
    }

    /** Lays a window's view out at the screen's size (a dialog at its own, centred) and draws it. */
    private static void draw(View root, Canvas canvas, int width, int height, boolean centred, StringBuilder text) {
        int spec = centred ? View.MeasureSpec.AT_MOST : View.MeasureSpec.EXACTLY;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, spec), View.MeasureSpec.makeMeasureSpec(height, spec));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        canvas.save();
        if (centred) {
            canvas.drawColor(0x99000000);
            canvas.translate((width - root.getMeasuredWidth()) / 2f, (height - root.getMeasuredHeight()) / 2f);
        }
        root.draw(canvas);
        canvas.restore();
        collectText(root, text);
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), text);
        }
    }
}
