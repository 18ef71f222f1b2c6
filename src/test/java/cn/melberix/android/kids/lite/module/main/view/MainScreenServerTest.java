/*
 * Robolectric tests that run the main screen against the server exposed by TestServer, changing
 * that server's state over HTTP between launches. agree() walks the splash screen's privacy dialog
 * and returns the intent the splash started; both tests here and ArtifactFragmentTest launch
 * MainActivity from it. send() calls the server directly with OkHttp, outside the app's own
 * client, so the app sees the change only on its next start. One test raises the server's app
 * version and follows the update dialog from download to the installer intent. The other ends a
 * session on the server and expects the app to sign out.
 */
package cn.melberix.android.kids.lite.module.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.splash.SplashActivity;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.views.ReusableDialog;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The main screen against the server replacement: app update on start, download and install; an ended session. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenServerTest extends TestServer {
    @Before
    public void firstStart() {
        KeyValueStore.getInstance().clear();
    }

    /**
     * Sends one request and returns only its status code. A null json sends no body, and a null
     * token sends no authorization header.
     */
    static int send(String method, String path, String token, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(server.baseUrl() + path)
                .method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) request.header("authorization", token);
        // try-with-resources closes the response once its code is read, releasing the connection.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.code();
        }
    }

    /** Launcher and privacy agreement: the main screen's intent. */
    public static Intent agree() {
        // Targets SplashActivity by class name in the app's package with the launcher action and
        // category, as the home screen starts it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("cn.melberix.android.kids.lite", SplashActivity.class.getName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // The privacy dialog can appear after setup returns, so the test waits for any dialog
        // before tapping its confirm button.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.privacy_confirm));
        // Idling lets the confirm handler start the next activity; the splash's shadow then hands
        // that intent over, or null if nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void onlyANewerVersionOnTheServerShowsTheUpdateDialog() throws Exception {
        Intent main = agree();
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // Two seconds of wall clock, advancing the looper 50 ms at a time, give the version check
        // time to answer; with the server's version unchanged, no update dialog may appear.
        long end = System.currentTimeMillis() + 2_000;
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReusableDialog);

        // The PUT carries no token; the test expects the second launch to treat versionCode 126 as
        // newer than the running app.
        assertEquals(200, send("PUT", "admin/app-version", null, "{\"versionCode\":126,\"versionName\":\"1.2.6\"}"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReusableDialog);

        ReusableDialog dialog = (ReusableDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The version label must end with the versionName just set, and the close icon must be
        // visible.
        assertTrue(((TextView) dialog.findView(R.id.tvVersion)).getText().toString().endsWith("1.2.6"));
        assertEquals(View.VISIBLE, dialog.findView(R.id.ivClose).getVisibility());

        tap(dialog.findView(R.id.ivDownload));
        // A continue step may follow the download tap; it is tapped only when its view is in the
        // dialog's current content.
        if (dialog.getContentView().findViewById(R.id.ivContinue) != null) {
            tap(dialog.findView(R.id.ivContinue));
        }
        // The download runs in the background, so the test polls until the dialog's content offers
        // the install button.
        TestServer.waitFor(() -> dialog.getContentView().findViewById(R.id.ivInstall) != null);
        tap(dialog.findView(R.id.ivInstall));
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Installing hands the APK to the system as an ACTION_VIEW intent with the package-archive
        // MIME type, and the dialog closes.
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aSessionTheServerEndedIsLoggedOutOnTheHomeScreen() throws Exception {
        Intent main = agree();
        boolean[] signedIn = new boolean[1];
        MelbeRixAccount.loginByAccount(RuntimeEnvironment.getApplication(), "rocket001", "Rocket2024",
                vo -> signedIn[0] = true, (code, info) -> { throw new AssertionError(code + info); });
        TestServer.waitFor(() -> signedIn[0]);
        // Logging out on the server with the app's own token ends the session there, while the app
        // still holds that session locally.
        assertEquals(200, send("POST", "api/v1/account/logout", MelbeRixAccount.getAccountToken(), "{}"));

        // Only this new launch can notice the ended session; the test then waits for the helper to
        // report logged out with a user id of 0.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        TestServer.waitFor(() -> !MelbeRixAccountHelper.isLoggedIn());
        assertEquals(0L, MelbeRixAccountHelper.getUserId());
    }
}
