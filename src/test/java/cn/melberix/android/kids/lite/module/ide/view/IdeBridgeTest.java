/*
 * Opens a local IDE work and plays the page's side, calling the app's bridge methods directly and
 * checking their effects on its key-value store, the Realm work list, project files, device info,
 * toasts and started activities. A second test follows an upload_photo event through the album
 * picker, with DeviceAlbum supplying one picture, and checks that the chosen image comes back to
 * the page as a base64 data URL and that its file is then removed. A fresh IdePage is made before
 * each test and closed after it.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.db.RealmDBHelper;
import cn.melberix.android.kids.lite.module.ide.data.WorkIDE;
import cn.melberix.android.kids.lite.utils.BcmUtil;

/** The IDE page's calls into the app through JsBridge, and a photo picked from the album for a sprite. */
@RunWith(RobolectricTestRunner.class)
public class IdeBridgeTest {
    private IdePage page;

    @Before
    public void agree() {
        page = IdePage.agreed();
    }

    @After
    public void close() {
        // Runs after each test, failed or not, so no page state carries into the next one.
        page.close();
    }

    private static LocalIDEActivity openWork(String id) throws Exception {
        // The work is opened by the given id; a fresh id from BcmUtil.createID is used in each
        // test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalIDEActivity.class)
                .putExtra("data", new WorkIDE(id, 0L, 0L, true, null));
        LocalIDEActivity ide = LocalIDEActivityTest.open(LocalIDEActivity.class, intent);
        IdePage.finishLoading(ide);
        return ide;
    }

    private static JSONObject event(Activity ide, String type, Object data) throws Exception {
        // handle_event answers with JSON text, which is parsed here.
        return new JSONObject(IdePage.call(ide, "handle_event", new JSONObject().put("type", type).put("data", data), true));
    }

    @Test
    public void pageCallsReachTheAppsStoresFilesAndViews() throws Exception {
        String id = BcmUtil.createID();
        LocalIDEActivity ide = openWork(id);

        assertTrue(event(ide, "save_data", new JSONObject().put("key", "level").put("value", "3")).getBoolean("is_success"));
        assertEquals("3", event(ide, "get_data", new JSONObject().put("key", "level")).getString("result"));
        event(ide, "remove_data", new JSONObject().put("key", "level"));
        // After remove_data, get_data answers an empty string and not an error.
        assertEquals("", event(ide, "get_data", new JSONObject().put("key", "level")).getString("result"));

        String other = BcmUtil.createID();
        JSONArray works = new JSONArray().put(new JSONObject().put("id", other).put("create_time", 1).put("update_time", 2));
        // project_list takes the works as a JSON string and answers "true"; the listed id is then
        // stored in the Realm works table.
        assertEquals("true", IdePage.call(ide, "handle_event", new JSONObject().put("type", "project_list").put("data", works.toString()), true));
        java.util.List<String> ids = new java.util.ArrayList<>();
        RealmDBHelper.getInstance().findAllWorks(new cn.melberix.android.kids.lite.db.listener.RealmResult<cn.melberix.android.kids.lite.db.table.WorksRB>() {
            @Override
            public void onSuccess(java.util.List<cn.melberix.android.kids.lite.db.table.WorksRB> list) {
                for (cn.melberix.android.kids.lite.db.table.WorksRB w : list) ids.add(w.getId());
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        assertTrue(ids.contains(other));

        // get_files_dir_path gives the absolute root; write_file, copy_file and delete_file take
        // paths relative to it, and read_file is called here with both an absolute and a relative
        // path.
        String dir = IdePage.call(ide, "get_files_dir_path", null, false);
        JSONObject write = new JSONObject().put("path", "project/" + id).put("fileName", "cover.png").put("data", "data:image/png;base64,iVBORw0K");
        assertTrue(new JSONObject(IdePage.call(ide, "write_file", write.toString(), true)).getBoolean("is_success"));
        JSONObject read = new JSONObject(IdePage.call(ide, "read_file", new JSONObject().put("path", dir + "/project/" + id + "/cover.png").toString(), true));
        // The data-URL prefix is dropped on write, so reading gives back only the base64 text.
        assertEquals("iVBORw0K", read.getString("result"));
        JSONObject copy = new JSONObject().put("src", "project/" + id).put("dest", "project/" + other).put("fileName", "cover.png");
        assertTrue(new JSONObject(IdePage.call(ide, "copy_file", copy.toString(), true)).getBoolean("is_success"));
        // The copy lands where BcmUtil.getCoverPath puts the other work's cover.
        assertTrue(new File(BcmUtil.getCoverPath(other)).isFile());
        IdePage.call(ide, "delete_file", new JSONObject().put("path", "project/" + other).toString(), true);
        // delete_file removes the whole project directory of the other work.
        assertFalse(new File(BcmUtil.getProjectDir(other)).exists());
        JSONObject missing = new JSONObject(IdePage.call(ide, "read_file", new JSONObject().put("path", "project/" + other + "/" + other + ".bcm").toString(), true));
        // Reading a file that is not there answers is_success false.
        assertFalse(missing.getBoolean("is_success"));

        assertEquals(125, new JSONObject(IdePage.call(ide, "get_version_info", null, false)).getInt("versionCode"));
        assertEquals("pad", new JSONObject(IdePage.call(ide, "get_device_type", null, false)).getString("device_type"));
        // No user is signed in by this class, so get_user_token answers success false.
        assertFalse(new JSONObject(IdePage.call(ide, "get_user_token", null, false)).getBoolean("success"));
        IdePage.call(ide, "show_toast", new JSONObject().put("text", "saved!").put("type", "success"), false);
        assertEquals("saved!", ShadowToast.getTextOfLatestToast());

        // open_native_component with midi_editor starts the music board; its args are nested
        // inside data.
        IdePage.call(ide, "handle_command", new JSONObject().put("type", "open_native_component")
                .put("data", new JSONObject().put("component", "midi_editor").put("args", new JSONObject().put("instrument", "xylophone"))), false);
        Intent board = shadowOf(ide).getNextStartedActivity();
        assertEquals(com.melberix.liu.musicsketch.MusicBoadActivityV2.class.getName(), board.getComponent().getClassName());
    }

    @Test
    public void photoPickedFromTheAlbumForASpriteGoesBackToThePageAsBase64() throws Exception {
        // Storage permissions are granted so the picker may read the album.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocalIDEActivity ide = openWork(BcmUtil.createID());

        IdePage.call(ide, "handle_event", new JSONObject().put("type", "upload_photo")
                .put("data", new JSONObject().put("material_type", "sprite")), true);
        ShadowActivity.IntentForResult pick = shadowOf(ide).getNextStartedActivityForResult();
        assertEquals(KidsActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The picker is started for a result, with isActor set for a sprite photo.
        assertTrue(pick.intent.getBooleanExtra("isActor", false));

        // A 300 by 200 blue PNG in the cache dir becomes the album's only picture.
        File inAlbum = new File(ide.getCacheDir(), "album/cat.png");
        inAlbum.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(inAlbum)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DeviceAlbum.pictures.clear();
        DeviceAlbum.pictures.add(inAlbum);
        // Registering DeviceAlbum under the "media" authority makes the picker's MediaStore
        // queries reach it.
        org.robolectric.Robolectric.setupContentProvider(DeviceAlbum.class, "media");

        KidsActivity album = LocalIDEActivityTest.open(KidsActivity.class, pick.intent);
        androidx.recyclerview.widget.RecyclerView photos = album.findViewById(cn.melberix.android.sketch.R.id.rv_photos);
        // Waits until the last photo's row is bound, since the next step taps its image.
        TestServer.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() > 0
                && photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1) != null);
        TestServer.tap(photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView
                .findViewById(cn.melberix.android.sketch.R.id.iv_photo));
        // One second of looper time lets the selection register before the confirm button is
        // tapped.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TestServer.tap(album.findViewById(cn.melberix.android.sketch.R.id.iv_sure));
        TestServer.waitFor(album::isFinishing);
        // The picker finishes with result code 1234 and the chosen file's path in the filePath
        // extra.
        assertEquals(1234, shadowOf(album).getResultCode());
        String filePath = shadowOf(album).getResultIntent().getStringExtra("filePath");
        File picked = new File(filePath);
        assertTrue(picked.isFile());
        // The bytes are read before the result is delivered, because the IDE then deletes the
        // file.
        byte[] png = java.nio.file.Files.readAllBytes(picked.toPath());
        // Delivers the album's result to the IDE as the answer to its pick request.
        shadowOf(ide).receiveResult(pick.intent, 1234, shadowOf(album).getResultIntent());
        TestServer.waitFor(() -> !picked.exists());
        // IdePage.answerOf gives the IDE's answer to the pending upload_photo event.
        JSONObject photo = new JSONObject(IdePage.answerOf(ide));
        assertTrue(photo.getBoolean("is_success"));
        // The answer is the file's bytes in base64 with NO_WRAP, so there are no line breaks,
        // after a PNG data-URL prefix.
        assertEquals("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), photo.getString("result"));
    }
}
