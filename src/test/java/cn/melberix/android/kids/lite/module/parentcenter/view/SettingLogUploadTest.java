/*
 * Signs a test account in, writes one log line and waits until the log directory holds a file, so
 * there is something to upload. It then builds the settings screen and taps its version row twice.
 * The test passes only once the latest toast shows the upload-success text and the log directory
 * is empty, which shows the upload removed the local log files.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view;

import static org.junit.Assert.assertEquals;
import static cn.melberix.android.kids.lite.TestServer.waitFor;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.componentbase.logging.Logger;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;

/** Two quick taps on the settings' version row zip the logs, upload them and report their URL. */
@RunWith(RobolectricTestRunner.class)
public class SettingLogUploadTest extends TestServer {
    @Test
    public void doubleTapOnTheVersionUploadsTheLogs() {
        MelbeRixAccountHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        // A one-slot array lets the success lambda set a flag that the test thread can poll,
        // because a Java lambda cannot reassign a captured local.
        boolean[] signedIn = new boolean[1];
        MelbeRixAccount.loginByAccount(RuntimeEnvironment.getApplication(), "rocket001", "Rocket2024",
                vo -> signedIn[0] = true, (code, info) -> { throw new AssertionError(code + info); });
        waitFor(() -> signedIn[0]);
        Logger.info("SettingLogUploadTest", "a line to upload");
        File logs = new File(Logger.getLogDir());
        // listFiles returns null when the path is not a readable directory, hence the null check
        // before the length test.
        waitFor(() -> logs.listFiles() != null && logs.listFiles().length > 0);

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
        View version = settings.findViewById(R.id.version_bg);
        tap(version);
        // The two taps run back to back with no idling between them, so the screen sees one double
        // tap.
        tap(version);

        String done = settings.getString(R.string.upload_util_log_success);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        // Zero files after the success toast shows the logs were cleared once uploaded.
        assertEquals(0, logs.listFiles().length);
    }
}
