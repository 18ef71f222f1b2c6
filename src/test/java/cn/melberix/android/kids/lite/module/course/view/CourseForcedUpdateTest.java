package cn.melberix.android.kids.lite.module.course.view;

import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.openPath;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.tapCourse;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.waitFor;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper;
import server.ApiServer;

/** A course refused with the 422 forced-update answer sends the child to the app update (C1). */
@RunWith(RobolectricTestRunner.class)
public class CourseForcedUpdateTest {
    static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(ServiceManager.API_URL_PROPERTY, server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ServiceManager.API_URL_PROPERTY);
    }

    @Test
    public void anOutdatedAppOpeningACourseIsShownTheUpdate() {
        CoursePathTest.signInAsRocket();
        CoursePathActivity path = openPath(12, 102, "NORMAL", "编程进阶 L1");
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", 130);
        version.addProperty("versionName", "1.3.0");
        version.addProperty("minVersionCode", 130);
        version.addProperty("minVersionName", "1.3.0");
        version.addProperty("force", true);
        server.store().publishVersion(version);
        // As on a start after the privacy agreement, the update library checks the server.
        MelbeRixUpdateHelper.Companion.getInstance().startUpdateCheck(RuntimeEnvironment.getApplication());

        Dialog before = ShadowDialog.getLatestDialog();
        tapCourse(path, 1201);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ivDownload));
        assertNull(shadowOf(path).peekNextStartedActivity());
    }
}
