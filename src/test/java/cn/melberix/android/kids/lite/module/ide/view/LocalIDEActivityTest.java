/*
 * Checks free works in the block IDE, opened from the create tab's free-works list. A test opens
 * the main screen, taps a cell to get the intent for LocalIDEActivity, starts that screen, and
 * then plays the page's side through IdePage: it takes the calls the native side makes to the
 * page, answers them, and calls the bridge the way the page would. Activities started through open
 * are kept in a static list that closeActivities destroys; IdePage.close calls it after leaving
 * the EventBus, so each signed-in test ends with its screens gone. The last test runs index.html's
 * own script under Rhino instead of Robolectric.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import static cn.melberix.android.kids.lite.TestServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Dialog;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.db.RealmDBHelper;
import cn.melberix.android.kids.lite.db.table.WorksRB;
import cn.melberix.android.kids.lite.module.ide.data.WorkIDE;
import com.melberix.liu.block.event.NativeEV;
import cn.melberix.android.kids.lite.module.main.adapter.ArtifactsAdapter;
import cn.melberix.android.kids.lite.module.main.view.MainActivity;
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest;
import cn.melberix.android.kids.lite.utils.BcmUtil;

/** Free works in the block IDE, opened from the create tab. */
@RunWith(RobolectricTestRunner.class)
public class LocalIDEActivityTest extends SignedInIdeTest {
    /**
     * Controllers of every activity started through open; the list is static, so it lives across
     * tests until closeActivities empties it.
     */
    private static final java.util.List<ActivityController<?>> opened = new java.util.ArrayList<>();

    /**
     * Tears down what open started, so no screen stays registered on the shared EventBus or holds
     * views for the next test.
     */
    public static void closeActivities() {
        for (ActivityController<?> controller : opened) {
            // Skips an activity that is already destroyed, so its lifecycle is not driven twice;
            // otherwise it goes through pause, stop and destroy in lifecycle order from the
            // resumed state that setup left it in.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // Emptied so the next test starts with no controllers of its own.
        opened.clear();
    }

    /** Starts an activity; it is destroyed after the test, so it leaves the EventBus the tests share. */
    public static <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup() drives the new activity through create, start and resume, so its views are laid
        // out before the caller looks for them.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }


    /** Clicks a cell of the create tab's free-works list (0 is the "+" cell) and returns the IDE it opens. */
    private static Intent clickFreeWork(int position) {
        // the child has seen the main screen's first-start guide before
        cn.melberix.android.kids.lite.utils.KeyValueStore.getInstance().putBoolean(
                cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper.INSTANCE.getUserId() + "CHECK_MAIN_GUIDE", false);
        // Opened through open, so the main screen is destroyed with the test's other screens.
        MainActivity main = open(MainActivity.class, null);
        tap(main.findViewById(R.id.tab_create));
        // Runs the main thread's pending work so the create tab's fragment is shown before its
        // mode switch is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // Flips the create tab's mode switch through the main tabs' test helper before the list is
        // searched.
        MainTabsTest.tapModeSwitch(main.findViewById(R.id.fragment_artifact_bound3), false);
        // Searches the whole window for the list whose adapter is ArtifactsAdapter; the last match
        // wins, and if none is found the wait below fails on the null list.
        RecyclerView list = null;
        for (RecyclerView r : views(main.getWindow().getDecorView(), RecyclerView.class)) {
            if (r.getAdapter() instanceof ArtifactsAdapter) list = r;
        }
        // Copied into a local that is never reassigned, so the lambdas below may use it.
        RecyclerView shown = list;
        // The list may bind its cells only after a later layout pass, so this waits until a holder
        // exists at the position.
        waitFor(() -> shown.findViewHolderForAdapterPosition(position) != null);
        tap(shown.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_artifact));
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off the shadow's queue, so it is read once and
        // kept in the array for the assertions after the wait.
        waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LocalIDEActivity.class.getName(), next[0].getComponent().getClassName());
        // The intent is returned without being started; each caller starts it in its own way.
        return next[0];
    }

    /**
     * Depth-first, parent before children, with the root itself included when it matches; order
     * follows child index at each level.
     */
    static <T extends View> java.util.List<T> views(View root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) found.addAll(views(group.getChildAt(i), type));
        }
        return found;
    }

    /** The page saves its project through the native file bridge, as index.html's save() does. */
    private static String save(LocalIDEActivity ide, String id, String project) throws Exception {
        // The synchronous bridge call hands back the data field of the native answer: the
        // directory the page writes into.
        String dir = IdePage.call(ide, "get_files_dir_path", null, false);
        // The file goes to <files dir>/project/<id>/<id>.bcm; for id w1 that is
        // .../project/w1/w1.bcm. The test then checks that this is where the app reads the work
        // from.
        JSONObject args = new JSONObject().put("path", dir + "/project/" + id).put("fileName", id + ".bcm").put("data", project);
        // Asynchronous, like the page's own write: the result is the JSON the native side hands to
        // the page's callback, which the test then passes on as the page's reply to save_project.
        return IdePage.call(ide, "write_file", args.toString(), true);
    }

    @Test
    public void newFreeWorkOpensIsSavedAndReopensWithItsContent() throws Exception {
        // Cell 0 is the "+" cell, so the intent carries a new work with a freshly made id.
        Intent intent = clickFreeWork(0);
        WorkIDE work = (WorkIDE) intent.getSerializableExtra("data");
        assertTrue(work.is_new());
        String id = work.getFree_work_id();

        // Built directly rather than through open, so this test can destroy the screen itself and
        // reopen the work within the same test.
        ActivityController<LocalIDEActivity> controller = Robolectric.buildActivity(LocalIDEActivity.class, intent).setup();
        LocalIDEActivity ide = controller.get();
        // Only after the page reports a finished load does the native side send load_local_project
        // and set_materials.
        IdePage.finishLoading(ide);
        NativeEV loadCall = page.take("load_local_project");
        JSONObject load = IdePage.data(loadCall);
        assertEquals(id, load.getString("id"));
        // A new work gets a percent-encoded default project, whereas a saved work is handed its
        // file as it stands (compare the reload below).
        assertTrue(load.getString("bcm").startsWith("%7B%22version%22"));
        assertEquals("advanced", load.getJSONObject("config").getString("ide_mode"));
        assertEquals("JK", IdePage.data(page.take("set_materials")).getString("main"));

        // Answering ok ends the load, which hides the loading overlay.
        IdePage.answer(loadCall, IdePage.ok());
        assertEquals(View.GONE, ide.findViewById(R.id.loadView).getVisibility());

        // The sprite's blocks hold Chinese text and an escaped newline, so the byte-for-byte file
        // check below also covers UTF-8 and escaping.
        String project = "{\"version\":9,\"project\":{\"sprites\":{\"s1\":{\"id\":\"s1\",\"x\":12,\"y\":34,\"blocks\":\"开始时\\n移动 10 步\"}}}}";
        IdePage.answer(page.take("save_project"), save(ide, id, project));
        assertEquals(project, new String(Files.readAllBytes(new File(BcmUtil.getBcmPath(id)).toPath()), StandardCharsets.UTF_8));

        // Back asks the page to save with a loader shown, then asks whether the work changed; with
        // both answered, the screen finishes.
        ide.onBackPressed();
        NativeEV exitSave = page.take("save_project");
        assertTrue(IdePage.data(exitSave).getBoolean("show_loader"));
        IdePage.answer(exitSave, IdePage.ok());
        IdePage.answer(page.take("is_work_modified"), true);
        assertTrue(ide.isFinishing());
        // This controller is not in the opened list, so it is destroyed here before the work is
        // reopened.
        controller.pause().stop().destroy();

        // After the save, the work is listed right after the "+" cell and opens as not new.
        Intent again = clickFreeWork(1);
        WorkIDE saved = (WorkIDE) again.getSerializableExtra("data");
        assertEquals(id, saved.getFree_work_id());
        assertFalse(saved.is_new());
        LocalIDEActivity reopened = open(LocalIDEActivity.class, again);
        IdePage.finishLoading(reopened);
        JSONObject reload = IdePage.data(page.take("load_local_project"));
        // The reopened work gets the saved file unencoded, exactly as written.
        assertEquals(project, reload.getString("bcm"));
    }

    @Test
    public void damagedBcmOpensTheDefaultProjectAndAFailedSaveOffersARetry() throws Exception {
        // A work row in Realm and a truncated bcm file, so the list shows a work whose file is not
        // a project.
        String id = BcmUtil.createID();
        WorksRB work = new WorksRB();
        work.setId(id);
        work.setCreate_time(System.currentTimeMillis());
        work.setUpdate_time(work.getCreate_time());
        RealmDBHelper.getInstance().insertOrUpdate(work, null);
        File bcm = new File(BcmUtil.getBcmPath(id));
        bcm.getParentFile().mkdirs();
        Files.write(bcm.toPath(), "{\"version\":9,\"proj".getBytes(StandardCharsets.UTF_8));

        Intent intent = clickFreeWork(1);
        assertEquals(id, ((WorkIDE) intent.getSerializableExtra("data")).getFree_work_id());
        LocalIDEActivity ide = open(LocalIDEActivity.class, intent);
        IdePage.finishLoading(ide);
        NativeEV damaged = page.take("load_local_project");
        assertEquals("{\"version\":9,\"proj", IdePage.data(damaged).getString("bcm"));
        // When the page reports the file as unloadable, the native side sends the default project
        // instead, asks for a save, and shows the reset notice that the test confirms.
        IdePage.answer(damaged, IdePage.fail("load_bcm_error"));
        NativeEV fallback = page.take("load_local_project");
        assertTrue(IdePage.data(fallback).getString("bcm").startsWith("%7B%22version%22"));
        IdePage.answer(fallback, IdePage.ok());
        assertTrue(IdePage.data(page.take("save_project")).has("show_loader"));
        Dialog reset = ShadowDialog.getLatestDialog();
        assertTrue(reset.isShowing());
        assertTrue(views(reset.getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals(ide.getString(R.string.ide_reset_tips))));
        tap(reset.findViewById(R.id.confirmBtn));

        // A directory now sits where the bcm file belongs, so the page's write through the bridge
        // fails.
        bcm.delete();
        bcm.mkdirs();
        ide.onBackPressed();
        NativeEV exitSave = page.take("save_project");
        String written = save(ide, id, "{\"version\":9,\"project\":{}}");
        assertFalse(new JSONObject(written).getBoolean("is_success"));
        // When the page reports the failed save, the screen stays open and shows the write error
        // in a V3PromoteDialog that offers a retry.
        IdePage.answer(exitSave, IdePage.fail("write_resource_error"));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof V3PromoteDialog);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertEquals(ide.getString(R.string.bcm_write_resource_error),
                ((TextView) failed.findViewById(R.id.promote_content_text)).getText().toString());
        assertFalse(ide.isFinishing());

        // Removing the directory lets the retried write succeed; the dialog's right button makes
        // the native side ask for another save.
        bcm.delete();
        tap(failed.findViewById(R.id.promote_right_btn));
        NativeEV retry = page.take("save_project");
        assertTrue(new JSONObject(save(ide, id, "{\"version\":9,\"project\":{}}")).getBoolean("is_success"));
        IdePage.answer(retry, IdePage.ok());
        // After a successful save and no reported change, back completes and the screen finishes.
        IdePage.answer(page.take("is_work_modified"), false);
        assertTrue(ide.isFinishing());
    }

    /**
     * The page's own script (index.html, run by Rhino in a bare page): a work opened from its saved
     * copy as it is is no change; a saved copy that differs is one.
     */
    @Test
    public void openingTheSavedWorkIsNoChange() throws Exception {
        // Relative path: it resolves against the working directory, which must be the module root.
        String html = new String(Files.readAllBytes(new File("src/main/assets/webpage/index.html").toPath()), StandardCharsets.UTF_8);
        // Stubs window, document and dsBridge, then splices in the page's first script block (8 is
        // the length of "<script>"). The read_file stub answers with whatever saved holds when it
        // is called. The script loads a work, then clicks btn_open_saved and asks
        // is_work_modified, once with the saved copy unchanged and once after a block is added to
        // it.
        String page = """
                var window = this, handlers = {}, saved = null, location = { search: "" };
                function URLSearchParams() { this.get = function () { return null; }; }
                function node() { return { style: {}, appendChild: function (child) { return child; } }; }
                var nodes = {}, document = { createElement: node, getElementById: function (id) { return nodes[id] || (nodes[id] = node()); } };
                var dsBridge = { register: function (name, f) { handlers[name] = f; }, registerAsyn: function (name, f) { handlers[name] = f; },
                    call: function (method, args, done) { if (method === "read_file") done(JSON.stringify({ is_success: true, result: saved })); return ""; } };
                """ + html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>")) + """
                saved = '{"project":{"sprites":{"s1":{"id":"s1","x":0,"y":0,"blocks":"开始时"}}}}';
                handlers.native_call_async(JSON.stringify({ method: "load_local_project", data: { id: "w1", bcm: saved } }), function () {});
                function openSaved() { nodes.btn_open_saved.onclick(); return handlers.native_call_sync('{"method":"is_work_modified"}'); }
                var opened = openSaved();
                saved = saved.replace("开始时", "开始时\\\\n移动 10 步");
                [opened, openSaved()].join();
                """;
        // Rhino binds a context to the current thread; exit in finally releases it even when the
        // assertion fails.
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            // evaluateString yields the value of the last expression statement: the two answers
            // joined with a comma.
            assertEquals("false,true", js.evaluateString(js.initStandardObjects(), page, "index.html", 1, null));
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }
}
