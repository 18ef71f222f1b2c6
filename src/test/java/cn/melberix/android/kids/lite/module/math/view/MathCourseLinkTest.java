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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.module.course.model.Resource;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.DownloadUtil;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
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

    /** Past the privacy gate's held-back account set-up, signs in as the seed user as the login screen does. */
    static void signIn() {
        MelbeRixAccountHelper.INSTANCE.init2(RuntimeEnvironment.getApplication());
        MelbeRixAccount.loginByAccount(RuntimeEnvironment.getApplication(), "rocket001", "Rocket2024", r -> { }, (code, message) -> { });
        for (int i = 0; i < 100 && !MelbeRixAccount.isLogin(); i++) idle(50);
        assertTrue(MelbeRixAccount.isLogin());
    }

    /** The course's overview, its resources fetched to where DownloadUtil puts them. */
    static CourseOverall download(CourseDetailParams p) throws Exception {
        CourseOverall overall = ServiceManager.getInstance().create(ApiService.class)
                .getCourseOverall(p.courseId, p.termsId, String.valueOf(p.coursePackageId)).blockingGet();
        for (Resource r : overall.getResourceList()) {
            File file = new File(DownloadUtil.buildLocalPath(r.getPath()));
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(r.getUrl()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        return overall;
    }

    /** Starts the link screen with the extras DownloadUtil passes, its overview from the server. */
    static MathCourseLinkActivity open(CourseDetailParams p) throws Exception {
        return openController(p).get();
    }

    static ActivityController<MathCourseLinkActivity> openController(CourseDetailParams p) throws Exception {
        CourseOverall overall = download(p);
        Intent intent = new Intent().setClassName("cn.melberix.android.kids.lite", MathCourseLinkActivity.class.getName())
                .putExtra("courseDetailParams", p).putExtra("overall", overall);
        ActivityController<MathCourseLinkActivity> activity = Robolectric.buildActivity(MathCourseLinkActivity.class, intent).setup();
        idle(300);
        return activity;
    }

    /** Runs the main looper in 50 ms steps for at least ms of real time, so io-thread work can answer. */
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (System.currentTimeMillis() < end);
    }

    @Test
    public void aLinkCardOpensTheStepPlayer() throws Exception {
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
    public void aLockedLinkOnlyToasts() throws Exception {
        MathCourseLinkActivity activity = open(params("2201", "202", 22));
        ViewGroup cards = activity.findViewById(R.id.ll_link);

        cards.getChildAt(1).performClick();
        idle(100);

        assertNull(shadowOf((Activity) activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.lock_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLessonLeftMidwayIsUploadedWhenTheLinksComeBack() throws Exception {
        signIn();
        CourseDetailParams p = params("2202", "202", 22);
        ActivityController<MathCourseLinkActivity> links = openController(p);
        ((ViewGroup) links.get().findViewById(R.id.ll_link)).getChildAt(0).performClick();
        idle(100);
        Intent intent = shadowOf((Activity) links.get()).getNextStartedActivity();
        links.pause().stop();
        MathStepsActivity steps = Robolectric.buildActivity(MathStepsActivity.class, intent).setup().get();
        idle(500);
        steps.findViewById(R.id.msg_back).performClick();
        idle(100);
        assertTrue(steps.isFinishing());

        links.restart().start().resume();
        idle(1000);
        CourseOverall overall = ServiceManager.getInstance().create(ApiService.class)
                .getCourseOverall("2202", "202", "22").blockingGet();
        assertEquals("22020101", overall.getLinkList().get(0).getNormalDetail().getMaxCompleteStepId());
    }

    @Test
    public void eachLinkTypeOpensItsScreen() throws Exception {
        MathCourseLinkActivity activity = open(params("2301", "202", 22));
        ViewGroup cards = activity.findViewById(R.id.ll_link);
        String[] screens = {
                "cn.melberix.android.kids.lite.module.course.view.StudyReportActivity2",
                "cn.melberix.android.kids.lite.module.course.view.CourseVideoSignActivity",
                "cn.melberix.android.kids.lite.module.course.view.WorkCommentActivity",
                "cn.melberix.android.kids.lite.module.art.view.WorkDecorateActivity",
                "cn.melberix.android.kids.lite.web.CommonWebActivity",
                MathPreviewActivity.class.getName(),
                MathPreviewActivity.class.getName()};
        assertEquals(screens.length, cards.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            cards.getChildAt(i).performClick();
            idle(100);
            Intent next = shadowOf((Activity) activity).getNextStartedActivity();
            assertEquals("card " + i, screens[i], next == null ? null : next.getComponent().getClassName());
            if (i >= 5) assertEquals(i == 5, next.getBooleanExtra("EXTRA_IS_PREVIEW", i != 5));
        }
    }
}
