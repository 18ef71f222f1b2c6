/*
 * Checks that a course request refused by the server ends in an update dialog the child cannot
 * close. Each test starts from an empty KeyValueStore, passes the privacy gate, signs in through
 * the shared helpers and opens the path. Only after that does it publish a minimum version on the
 * stub server, so the later course tap is the request that gets refused.
 */
package cn.melberix.android.kids.lite.module.course.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.main.view.MainScreenServerTest;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.views.ReusableDialog;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** A course that the server refuses with HTTP 422 and the force-update code forces the app update. */
@RunWith(RobolectricTestRunner.class)
public class CourseForceUpdateTest extends TestServer {
    @Before
    public void firstStart() {
        // Drops keys left in the store by earlier tests in the same JVM.
        KeyValueStore.getInstance().clear();
    }

    @Test
    public void aCourseRefusedWithTheForceUpdateCodeForcesTheUpdate() throws Exception {
        MainScreenServerTest.agree();
        CoursePathTest.signInAsRocket();
        CoursePathActivity path = CoursePathTest.openPath(12, 102, "NORMAL", "编程进阶 L1");

        String minimum = "{\"versionCode\":126,\"versionName\":\"1.2.6\",\"minVersionCode\":126,\"minVersionName\":\"1.2.6\"}";
        // A plain OkHttp PUT to the stub server's admin endpoint publishes the minimum version;
        // try-with-resources closes the response.
        try (Response published = new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "admin/app-version")
                .put(RequestBody.create(minimum, MediaType.get("application/json"))).build()).execute()) {
            assertEquals(200, published.code());
        }
        CoursePathTest.tapCourse(path, 1201);

        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ReusableDialog);
        ReusableDialog dialog = (ReusableDialog) ShadowDialog.getLatestDialog();
        assertEquals(path.getString(R.string.update_version_hint), ((TextView) dialog.findView(R.id.tvVersion)).getText().toString());
        // The close button is gone, so the update cannot be dismissed, and no course screen
        // starts.
        assertEquals(View.GONE, dialog.findView(R.id.ivClose).getVisibility());
        assertNull(shadowOf(path).peekNextStartedActivity());
    }
}
