package cn.melberix.android.kids.lite;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.main.view.MainActivity;
import cn.melberix.android.kids.lite.module.splash.SplashActivity;

/**
 * README's start command: starts the app from the launcher under Robolectric with the server
 * replacement running, and leaves the screen it reaches in target/screen.png and target/screen.txt;
 * on a first start (the privacy dialog) it then agrees and leaves the home screen, with the course
 * packages the server replacement serves, in target/home.png and target/home.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchFromLauncher extends TestServer {
    /** The planet of a course package in stubs/server/seed.json, which the home screen shows. */
    private static final String SERVED_PACKAGE = "火箭星";

    @Test
    public void startFromLauncher() throws Exception {
        ActivityController<SplashActivity> launched = AppStartTest.launch();
        Activity splash = launched.get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String first = capture(splash, dialog, "screen");
        assertTrue(first.length() > 0);
        if (dialog == null || !dialog.isShowing()) return;

        tap(dialog.findViewById(R.id.privacy_confirm));
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().visible().get();
        String[] home = {""};
        TestServer.idleUntil(() -> (home[0] = capture(main, null, "home")).contains(SERVED_PACKAGE)
                && main.<LottieAnimationView>findViewById(R.id.lav_cover).getComposition() != null);
        assertTrue(home[0], home[0].contains(SERVED_PACKAGE));
    }

    /** Leaves a window (and a dialog over it) in target/NAME.png and its visible text in target/NAME.txt. */
    private static String capture(Activity activity, Dialog dialog, String name) {
        View screen = activity.getWindow().getDecorView();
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
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Files.write(new File(out, name + ".txt").toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return text.toString();
    }

    /** Lays a window's view out at the screen's size (a dialog as its window lays it, centred) and draws it. */
    private static void draw(View root, Canvas canvas, int width, int height, boolean centred, StringBuilder text) {
        if (!centred) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, width, height);
        }
        canvas.save();
        if (centred) {
            canvas.drawColor(0x99000000);
            canvas.translate((width - root.getWidth()) / 2f, (height - root.getHeight()) / 2f);
        }
        root.draw(canvas);
        canvas.restore();
        collectText(root, new Rect(0, 0, width, height), text);
    }

    /** Collects the text of the views that lie on the screen (not those of a pager's other pages). */
    private static void collectText(View view, Rect screen, StringBuilder text) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || !Rect.intersects(screen, new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()))) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectText(group.getChildAt(i), screen, text);
        }
    }
}
