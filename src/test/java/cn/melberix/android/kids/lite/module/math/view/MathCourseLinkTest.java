/*
 * Drives the maths course link screen under Robolectric. Each test opens MathCourseLinkActivity
 * for a course through the inherited open or openController helpers, taps a card in the ll_link
 * list and lets queued main-thread work run. It then reads the next started intent to see which
 * screen the card launched. The locked-card test expects no start and only the lock toast. The
 * upload test plays a lesson partway in MathStepsActivity, brings the link screen back through its
 * lifecycle, then reads the course state from the API. Card counts and order depend on the course
 * data served for each id.
 */
package cn.melberix.android.kids.lite.module.math.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.CourseOverall;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.views.TransitionLayout;

/** A maths course's links, opened from MathCourseLinkActivity as DownloadUtil starts it. */
@RunWith(RobolectricTestRunner.class)
public class MathCourseLinkTest extends LessonTests {

    @Test
    public void aLinkCardOpensTheStepPlayer() throws Exception {
        // Course 2201 is laid out with three link cards: the first opens, and the second is
        // locked, as the next test shows.
        MathCourseLinkActivity activity = open(params("2201", "202", 22));
        ViewGroup cards = activity.findViewById(R.id.ll_link);
        assertEquals(3, cards.getChildCount());

        // idle(100) lets the click's queued work run before the started intent is read.
        tap(cards.getChildAt(0));
        idle(100);

        // getNextStartedActivity removes the intent it returns, so a later call would see the next
        // one or null.
        Intent next = shadowOf((Activity) activity).getNextStartedActivity();
        assertEquals(MathStepsActivity.class.getName(), next.getComponent().getClassName());
        // The card hands its Link parcelable to the player under KEY_LINK, and the first card
        // carries link 220101.
        assertEquals("220101", ((cn.melberix.android.kids.lite.module.course.model.Link) next.getParcelableExtra("KEY_LINK")).getId());
    }

    @Test
    public void aLockedLinkOnlyToasts() throws Exception {
        MathCourseLinkActivity activity = open(params("2201", "202", 22));
        ViewGroup cards = activity.findViewById(R.id.ll_link);

        // The second card is locked in this course's data, so tapping it must start nothing.
        tap(cards.getChildAt(1));
        idle(100);

        assertNull(shadowOf((Activity) activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.lock_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLessonLeftMidwayIsUploadedWhenTheLinksComeBack() throws Exception {
        // A user is signed in first so that the later course-overall request answers for that
        // account.
        signIn();
        CourseDetailParams p = params("2202", "202", 22);
        // A controller is used instead of a bare activity so the link screen can later be paused,
        // stopped and restarted like a return from the back stack.
        ActivityController<MathCourseLinkActivity> links = openController(p);
        tap(((ViewGroup) links.get().findViewById(R.id.ll_link)).getChildAt(0));
        idle(100);
        Intent intent = shadowOf((Activity) links.get()).getNextStartedActivity();
        // Robolectric records the start instead of running it, so the link screen is paused and
        // stopped by hand and the step player is built from the captured intent.
        links.pause().stop();
        MathStepsActivity steps = Robolectric.buildActivity(MathStepsActivity.class, intent).setup().get();
        TransitionLayout banner = steps.findViewById(R.id.step_banner);
        // Taps are held back until the transition banner reports state 0, so they reach the step
        // and not the banner.
        TestServer.waitFor(() -> banner.getState() == 0);
        // These two taps leave the lesson midway, which must leave the step player finishing.
        tap(steps.findViewById(R.id.iv_steps));
        tap(steps.findViewById(R.id.msg_back));
        idle(100);
        assertTrue(steps.isFinishing());

        // Returning to the link screen is what should send the unfinished progress; idle(1000)
        // gives the request time to complete.
        links.restart().start().resume();
        idle(1000);
        // Reads the course state back through the same ApiService the app uses, and blockingGet
        // waits for the reply.
        CourseOverall overall = ServiceManager.getInstance().create(ApiService.class)
                .getCourseOverall("2202", "202", "22").blockingGet();
        // The first link's highest completed step must be 22020101, the step reached before
        // leaving.
        assertEquals("22020101", overall.getLinkList().get(0).getNormalDetail().getMaxCompleteStepId());
    }

    @Test
    public void eachLinkTypeOpensItsScreen() throws Exception {
        // Course 2301 has seven cards, matched in order against the screens listed below.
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
            // Two seconds of looper time pass before each tap, so time-based work from the
            // previous tap has run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ((View) cards.getParent()).scrollTo(0, cards.getChildAt(i).getTop());
            tap(cards.getChildAt(i));
            idle(100);
            Intent next = shadowOf((Activity) activity).getNextStartedActivity();
            // A missing intent becomes a null class name, so a card that starts nothing fails with
            // its index in the message instead of a NullPointerException.
            assertEquals("card " + i, screens[i], next == null ? null : next.getComponent().getClassName());
            // Cards 5 and 6 both open MathPreviewActivity, card 5 with EXTRA_IS_PREVIEW true and
            // card 6 with false. Each default is the opposite of the expected value, so a missing
            // extra also fails.
            if (i >= 5) assertEquals(i == 5, next.getBooleanExtra("EXTRA_IS_PREVIEW", i != 5));
            if (i >= 5) assertTrue(next.getStringArrayListExtra("EXTRA_PICS").get(0).startsWith("http://"));
        }
    }
}
