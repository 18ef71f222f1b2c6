/*
 * Runs both share-image editors, landscape and portrait, on the same red 400×300 PNG. It checks
 * that each editor writes a decodable picture to the savePath it was given, sets RESULT_OK with a
 * "resultInfo" extra, and finishes. The source file is written once. Each editor gets its own
 * output name, taken from its class's simple name, so the second run cannot pass on the first
 * run's file.
 */
package cn.melberix.android.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import cn.melberix.android.sketch.activity.ShareBitmapEditActivity;
import cn.melberix.android.sketch.activity.ShareBitmapEditActivityPortrait;
import cn.melberix.android.kids.lite.TestServer;

/**
 * The share-image editors (landscape and portrait) as a caller starts them: a picture file in, the
 * framed picture written to savePath and "resultInfo" handed back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareBitmapEditTest {

    @Test
    public void framesThePictureAndWritesItToSavePath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted once, before either editor is built, so both of them start
        // with storage access.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        File in = new File(app.getCacheDir(), "share_in.png");
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        // try-with-resources closes the stream, so the whole PNG is on disk before any editor
        // reads it.
        try (FileOutputStream out = new FileOutputStream(in)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (Class<? extends Activity> editor : java.util.List.of(ShareBitmapEditActivity.class, ShareBitmapEditActivityPortrait.class)) {
            // The test never creates the share directory, so this file can only exist if the
            // editor writes it there.
            File saved = new File(app.getCacheDir(), "share/" + editor.getSimpleName() + ".jpg");

            Intent intent = new Intent(app, editor)
                    .putExtra("imagePath", in.getAbsolutePath())
                    .putExtra("savePath", saved.getAbsolutePath());
            Activity activity = Robolectric.buildActivity(editor, intent).setup().get();
            // No looper idling follows the tap, so the checks below expect the save, the result
            // and finish to be done by the time the tap returns.
            TestServer.tap(activity.findViewById(R.id.btn_share_edit_sure));

            assertTrue(saved.exists());
            Bitmap written = BitmapFactory.decodeFile(saved.getAbsolutePath());
            assertNotNull(written);
            int centre = written.getPixel(written.getWidth() / 2, written.getHeight() / 2);
            // The bounds are loose (red above 200, green below 60) because JPEG is lossy and the
            // frame changes the picture; the middle must still read as the red source.
            assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
            ShadowActivity shadow = Shadows.shadowOf(activity);
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            assertNotNull(shadow.getResultIntent().getSerializableExtra("resultInfo"));
            assertTrue(activity.isFinishing());
        }
    }
}
