/*
 * Opens the course IDE the way the app does, from the study card of a course screen built with the
 * course detail fetched from the test server, and follows one course work through loading, commit
 * and reopening. The IDE page's side is played by IdePage and the inherited page helper: page.take
 * gives back the next call of a given name that the app made to the page, and IdePage answers it.
 * The first opening loads the course's starting project, a commit runs save, hat-block check and
 * upload in that order, the server then holds unreviewed homework, a second quick commit is
 * refused, and a fresh opening loads the uploaded work by its id.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.course.model.CourseDetail;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.view.CourseActivity;
import cn.melberix.android.kids.lite.module.ide.data.HomeworkBean;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import com.melberix.liu.block.event.NativeEV;

/** A course work in the block IDE, opened from the course's study card and committed. */
@RunWith(RobolectricTestRunner.class)
public class CourseIDEActivityTest extends SignedInIdeTest {

    /** The course screen as the course path opens it, its study card tapped: the course IDE it starts. */
    static CourseIDEActivity openFromStudyCard(String term, String courseId, int packageId) {
        // The detail comes from the same ApiService the app uses, so the intent carries what the
        // real course screen would be given.
        ApiService api = ServiceManager.getInstance().create(ApiService.class);
        CourseDetail detail = api.getCourseDetail(term, courseId, "NORMAL_JUMP").blockingFirst().body();
        // The params mirror what the course path puts in the intent; jumpType must match the
        // "NORMAL_JUMP" used for the detail request above.
        CourseDetailParams params = new CourseDetailParams();
        params.termsId = term;
        params.courseId = courseId;
        params.jumpType = "NORMAL_JUMP";
        params.coursePackageId = packageId;
        params.coursePackageType = "NORMAL";
        params.lessonType = "1";
        Intent course = new Intent(RuntimeEnvironment.getApplication(), CourseActivity.class)
                .putExtra("courseDetailParams", params).putExtra("detail", detail);
        CourseActivity activity = LocalIDEActivityTest.open(CourseActivity.class, course);
        // The course screen fills in its cards asynchronously; two seconds of looper time let the
        // study card become tappable.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        TestServer.tap(activity.findViewById(R.id.tcv_study));
        // A one-element array lets the lambda keep the intent it found, since lambdas only capture
        // effectively final locals; getNextStartedActivity removes the intent it returns, so it
        // must be kept on the first non-null poll.
        Intent[] next = new Intent[1];
        TestServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(CourseIDEActivity.class.getName(), next[0].getComponent().getClassName());
        // The study card opens the IDE on its "class" tab.
        assertEquals("class", next[0].getStringExtra("tab"));
        return LocalIDEActivityTest.open(CourseIDEActivity.class, next[0]);
    }

    private static Dialog dialogWith(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is showing and contains the given view, so an older
        // dialog still on record cannot satisfy a later step.
        assertTrue(dialog != null && dialog.isShowing() && dialog.findViewById(id) != null);
        return dialog;
    }

    @Test
    public void courseWorkLoadsFromTheServerCommitsThereOncePerWindowAndReopensFromThere() throws Exception {
        CourseIDEActivity ide = openFromStudyCard("102", "1201", 12);
        IdePage.finishLoading(ide);
        // The page is handed the server replacement's base for its own upload_project / load_online_project.
        android.webkit.WebView web = (android.webkit.WebView) IdePage.webView(ide).getView();
        // The page's URL carries the server base in its api query parameter, which is how the
        // page's own requests reach the test server.
        assertEquals(server.baseUrl(), android.net.Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("api"));
        NativeEV load = page.take("load_online_bcm");
        // A course with no committed work starts from the server's bcm file for that course.
        assertTrue(IdePage.data(load).getString("bcm_url").endsWith("/res/bcm/1201.bcm"));
        JSONObject extension = IdePage.data(page.take("set_extension_config"));
        assertEquals("102", extension.getString("term_id"));
        // loadOnline answers the load request and returns the project JSON the page received.
        JSONObject project = IdePage.loadOnline(load);
        JSONObject sprite = project.getJSONObject("project").getJSONObject("sprites").getJSONObject("sprite_1201");
        assertEquals("开始时\n移动 10 步\n转动 15 度\n移动 10 步\n转动 15 度", sprite.getString("blocks"));
        assertEquals(View.GONE, ide.findViewById(R.id.loadView).getVisibility());

        // The command's data is a JSON string, not a nested object, as the page sends it.
        IdePage.call(ide, "handle_command", new JSONObject().put("type", "button_clicked")
                .put("data", new JSONObject().put("button", "upload_work").toString()), false);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The commit dialog must be confirmed before any of the save and upload calls are made.
        tap(dialogWith(R.id.commitBtn).findViewById(R.id.commitBtn));
        // Each take waits for the next call of its name, so answers must come in the app's order:
        // save_project, then is_using_hat_block, then upload_project.
        IdePage.answer(page.take("save_project"), IdePage.ok());
        IdePage.answer(page.take("is_using_hat_block"), true);
        NativeEV upload = page.take("upload_project");
        assertEquals("重复的魔法", IdePage.data(upload).getString("work_name"));
        // The project is changed before upload so the later reopening proves the server returns
        // the uploaded copy and not the course's starting file.
        sprite.put("blocks", sprite.getString("blocks") + "\n说 你好");
        // upload answers the call and returns the work id the server gave the new work.
        long workId = IdePage.upload(upload, project, extension);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
        dialogWith(R.id.okBtn);

        ApiService api = ServiceManager.getInstance().create(ApiService.class);
        HomeworkBean homework = api.getHomework(102, 1201).blockingFirst().body();
        // After a commit the server's homework record for term 102, course 1201 is in the UNREVIEW
        // state.
        assertEquals("UNREVIEW", homework.review_state);

        IdePage.call(ide, "handle_command", new JSONObject().put("type", "button_clicked")
                .put("data", new JSONObject().put("button", "upload_work").toString()), false);
        // A second commit right after the first only shows the commit_hand_fast toast; no dialog
        // or upload follows.
        assertEquals(ide.getString(R.string.commit_hand_fast), ShadowToast.getTextOfLatestToast());

        // All open activities are closed so the second IDE starts without the first one's state.
        LocalIDEActivityTest.closeActivities();
        CourseIDEActivity again = openFromStudyCard("102", "1201", 12);
        IdePage.finishLoading(again);
        // Once a work is committed, the IDE loads it by work id through load_online_project
        // instead of load_online_bcm.
        NativeEV reload = page.take("load_online_project");
        assertEquals(workId, IdePage.data(reload).getLong("work_id"));
        // String comparison checks the whole project, including the block line added before
        // upload.
        assertEquals(project.toString(), IdePage.loadOnline(reload).toString());
        assertEquals(View.GONE, again.findViewById(R.id.loadView).getVisibility());
    }
}
