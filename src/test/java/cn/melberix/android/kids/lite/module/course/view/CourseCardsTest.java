/*
 * Drives the task-card screen of course 1201 in package 12, term 102, the way a child reaches it
 * from the course path. openCards goes through the CoursePathTest helpers, builds CourseActivity
 * from the intent the path started, and idles the main looper. tapCard wraps each tap in two
 * simulated seconds of idling and returns the intent the tap started, or null. The tests check
 * which cards show, where the preview and study cards lead, the locked sign card's toast, and that
 * opening the preview is reported to the server. CourseReviewTest builds on both helpers.
 */
package cn.melberix.android.kids.lite.module.course.view;

import static cn.melberix.android.kids.lite.TestServer.tap;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.nextStarted;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.openPath;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.tapCourse;
import static cn.melberix.android.kids.lite.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.ide.view.CourseIDEActivity;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.views.page.FlipView;

/** A non-maths course's task cards and the picture-book preview they open. */
@RunWith(RobolectricTestRunner.class)
public class CourseCardsTest extends SignedInCourseTest {
    /** Opens course 1201 of the bought package from its path, as a child does. */
    static CourseActivity openCards() {
        CoursePathActivity path = openPath(12, 102, "NORMAL", "编程进阶 L1");
        tapCourse(path, 1201);
        // nextStarted pops the intent the path's tap started, so the activity is built with the
        // extras the path put into it.
        CourseActivity cards = Robolectric.buildActivity(CourseActivity.class, nextStarted(path)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return cards;
    }

    /** Taps a card once the previous tap is past the cards' 1.5 s repeat guard. */
    static Intent tapCard(CourseActivity cards, int id) {
        // Two seconds clears the 1.5 s guard with half a second to spare; the idle after the tap
        // lets the click's posted work start an activity or show a toast before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(cards.findViewById(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // This consumes the intent, so the next tapCard sees only what its own tap started; it
        // returns null when the tap started nothing, as the locked card's does.
        return shadowOf(cards).getNextStartedActivity();
    }

    @Test
    public void cardsOpenThePreviewAndTheLessonAndLockedCardsToast() {
        CourseActivity cards = openCards();
        // A non-maths course shows the preview and sign cards and hides the video and challenge
        // ones.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.tcv_preview).getVisibility());
        assertEquals(View.VISIBLE, cards.findViewById(R.id.tcv_sign).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.tcv_video).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.tcv_challenge).getVisibility());

        assertEquals(CoursePreviewActivity.class.getName(), tapCard(cards, R.id.tcv_preview).getComponent().getClassName());
        // The study card is tapped with plain tap, so this idle is what keeps it clear of the
        // preview tap's guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        tap(cards.findViewById(R.id.tcv_study));
        Intent lesson = nextStarted(cards);
        assertEquals(CourseIDEActivity.class.getName(), lesson.getComponent().getClassName());

        // The sign card stays locked until a work is handed in, so the tap starts nothing and only
        // toasts.
        assertNull(tapCard(cards, R.id.tcv_sign));
        assertEquals(cards.getString(R.string.code_lock_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void previewShowsThePicturePagesAndIsRecorded() {
        CourseActivity cards = openCards();
        Intent intent = tapCard(cards, R.id.tcv_preview);
        CoursePreviewActivity preview = Robolectric.buildActivity(CoursePreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((FlipView) preview.findViewById(R.id.flip_view)).getAdapter().getCount());

        ApiService api = ServiceManager.getInstance().create(ApiService.class);
        // Polls the course detail through the app's own ApiService until the preview reports
        // FINISH_PREPARE, which building the preview screen is enough to trigger.
        waitFor(() -> "FINISH_PREPARE".equals(api.getCourseDetail("102", "1201", "NORMAL_JUMP")
                .blockingFirst().body().preview.userPrepareStatus));
        tap(preview.findViewById(R.id.finger));
        tap(preview.findViewById(R.id.iv_back));
        assertTrue(preview.isFinishing());
    }
}
