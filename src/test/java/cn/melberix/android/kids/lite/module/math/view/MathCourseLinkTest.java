package cn.melberix.android.kids.lite.module.math.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import server.ApiServer;

/** A maths course's links, opened from MathCourseLinkActivity as DownloadUtil starts it (job C10). */
@RunWith(RobolectricTestRunner.class)
public class MathCourseLinkTest {
    private static ApiServer server;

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

    @Before
    public void agreed() {
        KeyValueStore.getInstance().clear();
        KeyValueStore.getInstance().put("agree_privacy_version", "1.1.0");
    }

    /** The course's params as the course path hands them to DownloadUtil.loadCourseOverall. */
    static CourseDetailParams params(String courseId, String termId, long packageId) {
        CourseDetailParams p = new CourseDetailParams();
        p.courseId = courseId;
        p.termsId = termId;
        p.coursePackageId = packageId;
        p.jumpType = "NORMAL_JUMP";
        p.attribute = "NORMAL";
        p.lessonType = "2";
        return p;
    }

    /** Starts the link screen with the extras DownloadUtil passes, its overview from the server. */
    static MathCourseLinkActivity open(CourseDetailParams p) {
        CourseOverall overall = ServiceManager.getInstance().create(ApiService.class)
                .getCourseOverall(p.courseId, p.termsId, String.valueOf(p.coursePackageId)).blockingGet();
        Intent intent = new Intent().setClassName("cn.melberix.android.kids.lite", MathCourseLinkActivity.class.getName())
                .putExtra("courseDetailParams", p).putExtra("overall", overall);
        MathCourseLinkActivity activity = Robolectric.buildActivity(MathCourseLinkActivity.class, intent).setup().get();
        idle(300);
        return activity;
    }

    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void aLinkCardOpensTheStepPlayer() {
        MathCourseLinkActivity activity = open(params("2201", "202", 22));
        ViewGroup cards = activity.findViewById(R.id.ll_link);
        assertEquals(3, cards.getChildCount());

        cards.getChildAt(0).performClick();
        idle(100);

        Intent next = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(MathStepsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("220101", ((cn.melberix.android.kids.lite.module.course.model.Link) next.getParcelableExtra("KEY_LINK")).getId());
    }

    @Test
    public void aLockedLinkOnlyToasts() {
        MathCourseLinkActivity activity = open(params("2201", "202", 22));
        ViewGroup cards = activity.findViewById(R.id.ll_link);

        cards.getChildAt(1).performClick();
        idle(100);

        assertNull(shadowOf((Activity) activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.lock_hint), ShadowToast.getTextOfLatestToast());
    }
}
