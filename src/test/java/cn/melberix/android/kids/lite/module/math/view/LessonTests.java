package cn.melberix.android.kids.lite.module.math.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.module.course.model.Resource;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.DownloadUtil;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;

/**
 * What the maths-lesson tests share: the server replacement, the privacy gate passed, a course's
 * link screen opened as DownloadUtil opens it, and the waits and view look-ups.
 */
public abstract class LessonTests extends TestServer {
    @Before
    public void agreed() {
        KeyValueStore.getInstance().clear();
        KeyValueStore.getInstance().put("agree_privacy_version", "1.1.0");
    }

    /** Runs the main looper in 50 ms steps for at least ms of real time, so io-thread work can answer. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (System.currentTimeMillis() < end);
    }

    /** The screen the activity starts next, once it has started one. */
    public static Intent nextStarted(Activity from) {
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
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
        MelbeRixAccountHelper.INSTANCE.init(RuntimeEnvironment.getApplication());
        MelbeRixAccount.loginByAccount(RuntimeEnvironment.getApplication(), "rocket001", "Rocket2024", r -> { }, (code, message) -> { });
        TestServer.waitFor(MelbeRixAccount::isLogin);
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

    /** Signed in, taps the course's first link, an interactive video, and opens the lesson it starts. */
    static InteractiveActivity openLesson(String courseId) throws Exception {
        signIn();
        MathCourseLinkActivity links = open(params(courseId, "202", 22));
        tap(((ViewGroup) links.findViewById(R.id.ll_link)).getChildAt(0));
        Intent intent = nextStarted(links);
        assertEquals(InteractiveActivity.class.getName(), intent.getComponent().getClassName());
        return startLesson(intent);
    }

    /** Starts the lesson the links screen asked for; without the microphone allowed, it first asks for it over the video: the child says no. */
    static InteractiveActivity startLesson(Intent intent) {
        InteractiveActivity lesson = Robolectric.buildActivity(InteractiveActivity.class, intent).setup().get();
        idle(1000);
        android.app.Dialog asks = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (asks != null && asks.isShowing() && asks.findViewById(R.id.tv_canel) != null) {
            tap(asks.findViewById(R.id.tv_canel));
            idle(500);
        }
        return lesson;
    }
}
