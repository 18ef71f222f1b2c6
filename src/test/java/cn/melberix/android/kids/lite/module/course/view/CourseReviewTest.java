/*
 * Exercises the sign and work cards of course 1201 once a work has been handed in. handInWork
 * submits a CommitRecordBean through the app's own ApiService, which unlocks those cards, and
 * openCards and tapCard from CourseCardsTest then reach them. The check-in test uploads a video
 * over plain OkHttp with the account token, has the stub store review it, and reopens the page to
 * see each state in turn. The work test has the store fail the work with a comment and follows the
 * retry button into the IDE.
 */
package cn.melberix.android.kids.lite.module.course.view;

import static cn.melberix.android.kids.lite.TestServer.tap;
import static cn.melberix.android.kids.lite.module.course.view.CourseCardsTest.openCards;
import static cn.melberix.android.kids.lite.module.course.view.CourseCardsTest.tapCard;
import static cn.melberix.android.kids.lite.module.course.view.CoursePathTest.nextStarted;
import static cn.melberix.android.kids.lite.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.module.ide.data.CommitRecordBean;
import cn.melberix.android.kids.lite.module.ide.view.CourseIDEActivity;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The video check-in page in its three states and the teacher's comment on a work. */
@RunWith(RobolectricTestRunner.class)
public class CourseReviewTest extends SignedInCourseTest {
    /** Hands in a work for course 1201 as the IDE does, which unlocks its later cards. */
    static void handInWork() {
        CommitRecordBean work = new CommitRecordBean();
        work.setCourse_id(1201);
        work.setTerm_id(102);
        // blockingFirst makes the submission synchronous, so the cards opened next already see the
        // work.
        assertTrue(ServiceManager.getInstance().create(ApiService.class).submitRecord(work).blockingFirst().isSuccessful());
    }

    static CourseVideoSignActivity openSign(Intent intent) {
        CourseVideoSignActivity sign = Robolectric.buildActivity(CourseVideoSignActivity.class, intent).setup().get();
        // The page's status is not there at setup, so the page is ready only once checkStatus is
        // set.
        waitFor(() -> sign.videoSignBean.checkStatus != null);
        return sign;
    }

    @Test
    public void checkInShowsTheUploadCodeThenTheVideoUnderReviewThenTheTeachersComment() throws Exception {
        handInWork();
        CourseActivity cards = openCards();
        Intent intent = tapCard(cards, R.id.tcv_sign);
        assertEquals(CourseVideoSignActivity.class.getName(), intent.getComponent().getClassName());
        CourseVideoSignActivity sign = openSign(intent);
        // With no video yet, the page shows the content layout with the upload code drawn as a
        // bitmap.
        assertEquals(View.VISIBLE, sign.findViewById(R.id.contentLayout).getVisibility());
        assertTrue(((ImageView) sign.findViewById(R.id.iv_qr_code)).getDrawable() instanceof BitmapDrawable);

        // Another phone sends the video to the address in the code, then the child taps "I uploaded".
        Request upload = new Request.Builder().url(server.baseUrl() + "api/v1/courses/1201/video-sign/videos")
                .header("authorization", MelbeRixAccount.getAccountToken())
                .post(RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("video/mp4"))).build();
        // The token header ties the upload to the signed-in account; try-with-resources closes the
        // response.
        try (Response r = new OkHttpClient().newCall(upload).execute()) {
            assertTrue(r.isSuccessful());
        }
        tap(sign.findViewById(R.id.tv_i_upload));
        // After the tap the page turns to the under-review layout and loads the video's poster
        // image.
        waitFor(() -> sign.findViewById(R.id.commentingLayout).isShown());
        ImageView poster = sign.findViewById(R.id.videoPic);
        waitFor(() -> poster.isShown() && poster.getDrawable() != null);

        // The store writes the teacher's comment onto this course's uploaded videos.
        server.store().reviewSignVideos(100001, 1201, "动作很标准");
        sign.onBackPressed(); // back to the cards
        // Tapping the sign card again builds a fresh page, which loads the reviewed status and
        // shows the comment.
        CourseVideoSignActivity checked = openSign(tapCard(cards, R.id.tcv_sign));
        assertTrue(checked.findViewById(R.id.commentResultLayout).isShown());
        assertEquals("动作很标准", ((TextView) checked.findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void workCardShowsTheTeachersCommentAndRedoOpensTheWork() {
        handInWork();
        // The work is marked NOT_PASS with a comment before the cards open, so the work card has a
        // comment to show.
        server.store().reviewWork(100001, 1201, "NOT_PASS", "再试试循环积木");

        CourseActivity cards = openCards();
        Intent intent = tapCard(cards, R.id.tcv_work);
        assertNotNull(intent);
        WorkCommentActivity comment = Robolectric.buildActivity(WorkCommentActivity.class, intent).setup().get();
        assertEquals("再试试循环积木", ((TextView) comment.findViewById(R.id.comment_content)).getText().toString());
        // A failed work offers the retry label on the upload button.
        assertEquals(comment.getString(R.string.course_detail_retry_do_work),
                ((TextView) comment.findViewById(R.id.tv_i_upload)).getText().toString());

        tap(comment.findViewById(R.id.tv_i_upload));
        Intent redo = nextStarted(comment);
        assertEquals(CourseIDEActivity.class.getName(), redo.getComponent().getClassName());
        // Redoing opens the IDE on its work tab.
        assertEquals("work", redo.getStringExtra("tab"));
    }
}
