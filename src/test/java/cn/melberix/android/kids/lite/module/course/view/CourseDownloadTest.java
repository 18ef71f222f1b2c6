/*
 * Walks through the prompt DownloadPromoteDialog shows before maths course 2201 of package 22,
 * term 202, fetches its resources. connect sets the shadow ConnectivityManager's active network,
 * tapMathsCourse taps the course and waits for a showing prompt, and prompt reads the dialog's
 * text. The first test stays on Robolectric's default mobile connection: it cancels the size
 * prompt, asks again, drops the network before confirming, and expects the path to close with
 * nothing downloaded. The second switches to Wi-Fi and makes one stored resource empty so the
 * download fails. It then restores the resource and expects the retry to finish and open the link
 * screen.
 */
package cn.melberix.android.kids.lite.module.course.view;

import static cn.melberix.android.kids.lite.TestServer.tap;
import static cn.melberix.android.kids.lite.TestServer.waitFor;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.nextStarted;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.openPath;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.tapCourse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.display.MathPaths;
import cn.melberix.android.kids.lite.module.course.model.Resource;
import cn.melberix.android.kids.lite.module.course.view.DownloadPromoteDialog.PromoteType;
import cn.melberix.android.kids.lite.module.math.view.MathCourseLinkActivity;
import cn.melberix.android.kids.lite.utils.FileCacheUtils;

/** The prompt before a maths course's resources download: mobile data, no network, a failed download and its retry. */
@RunWith(RobolectricTestRunner.class)
public class CourseDownloadTest extends SignedInCourseTest {

    /** The device's connection: a ConnectivityManager type, or -1 for none. */
    static void connect(int type) {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network, which the app reads as offline; any other type
        // becomes a connected, available network of that type with subtype 0.
        shadowOf(network).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Taps the maths course that is not downloaded yet, and returns the prompt it shows. */
    static DownloadPromoteDialog tapMathsCourse(CoursePathActivity path) {
        tapCourse(path, 2201);
        // Checking isShowing keeps a prompt dismissed by an earlier tap from being returned for
        // the next one, as the second tap in the first test needs.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadPromoteDialog && ShadowDialog.getLatestDialog().isShowing());
        return (DownloadPromoteDialog) ShadowDialog.getLatestDialog();
    }

    static String prompt(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.download_prompt)).getText().toString();
    }

    @Test
    public void onMobileDataThePromptNamesTheSizeAndNeitherLaterNorALostNetworkDownloads() {
        CoursePathActivity path = openPath(22, 202, "NORMAL", "数学体验课");
        DownloadPromoteDialog dialog = tapMathsCourse(path);
        assertEquals(PromoteType.MOBILE_NET, dialog.getPromoteType());
        // The expected size is the sum of every listed resource's size, formatted the way the app
        // formats it.
        int size = dialog.getResourceList().stream().mapToInt(Resource::getSize).sum();
        assertEquals(path.getString(R.string.download_promote_with_file_size, FileCacheUtils.formatSize(size)), prompt(dialog));
        tap(dialog.findViewById(R.id.download_cancel));
        assertFalse(dialog.isShowing());

        DownloadPromoteDialog again = tapMathsCourse(path);
        // The network drops while the prompt is up, so confirming re-checks it and turns the same
        // dialog into the no-network prompt instead of downloading.
        connect(-1);
        tap(again.findViewById(R.id.download_confirm));
        assertEquals(PromoteType.NO_NET, again.getPromoteType());
        assertEquals(path.getString(R.string.download_not_download_find_net), prompt(again));
        assertEquals(path.getString(R.string.good), ((TextView) again.findViewById(R.id.force_confirm)).getText().toString());
        tap(again.findViewById(R.id.force_confirm));
        assertTrue(path.isFinishing());
        // A missing cover file and no started activity show that closing the path downloaded
        // nothing.
        assertFalse(new File(MathPaths.getMathRootPath() + "/math/2201/cover.png").exists());
        assertNull(shadowOf(path).peekNextStartedActivity());
    }

    @Test
    public void onWifiTheDownloadStartsUnaskedAndAFailedOneIsRetried() {
        // An empty resource makes the download fail; the finally block restores it with null so
        // later tests download the stored file.
        server.store().replaceResource("math/2201/audio/q1.mp3", new byte[0]);
        try {
            // On Wi-Fi no question is asked, but the same dialog still appears and reports the
            // failure.
            connect(ConnectivityManager.TYPE_WIFI);
            CoursePathActivity path = openPath(22, 202, "NORMAL", "数学体验课");
            DownloadPromoteDialog dialog = tapMathsCourse(path);
            waitFor(() -> dialog.getPromoteType() == PromoteType.DOWNLOAD_FAIL);
            assertEquals(path.getString(R.string.download_fail_reload), prompt(dialog));
            assertNull(shadowOf(path).peekNextStartedActivity());

            server.store().replaceResource("math/2201/audio/q1.mp3", null);
            // Confirming on the failed prompt retries with the resource restored, so the file
            // lands and the link screen opens.
            tap(dialog.findViewById(R.id.download_confirm));
            Intent links = nextStarted(path);
            assertEquals(MathCourseLinkActivity.class.getName(), links.getComponent().getClassName());
            assertTrue(new File(MathPaths.getMathRootPath() + "/math/2201/audio/q1.mp3").isFile());
            assertFalse(dialog.isShowing());
        } finally {
            server.store().replaceResource("math/2201/audio/q1.mp3", null);
        }
    }
}
