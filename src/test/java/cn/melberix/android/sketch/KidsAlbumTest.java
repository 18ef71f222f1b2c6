/*
 * Drives the kids album activity through Robolectric with native graphics, started with "isActor"
 * set as a caller would start it. Each test grants the storage permissions, then clears or fills
 * the static DeviceAlbum.pictures list, then registers DeviceAlbum as the "media" content
 * provider, and only then builds KidsActivity. One test checks that an album with no pictures
 * shows the empty tip and no photos. The other test picks the only photo and opens the cut screen,
 * then checks the help button and its dialog, draws a lasso, and decodes the cut file named in the
 * result intent.
 */
package cn.melberix.android.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.ide.view.DeviceAlbum;
import cn.melberix.android.kids.lite.module.ide.view.KidsActivity;
import cn.melberix.android.sketch.view.dialog.CutHelperDialog;

/** The kids photo album as a caller starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KidsAlbumTest {
    @Test
    public void anEmptyAlbumShowsTheEmptyTip() {
        // The permissions are granted before the activity is built, so its start-up already sees
        // them as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // pictures is static and so outlives a single test; clearing it first stops a picture left
        // by another test from making this album non-empty.
        DeviceAlbum.pictures.clear();
        Robolectric.setupContentProvider(DeviceAlbum.class, "media");
        KidsActivity album = Robolectric.buildActivity(KidsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KidsActivity.class).putExtra("isActor", true)).setup().get();
        // waitFor keeps polling until the tip is on screen, so the text check below only runs
        // against a visible tip.
        TestServer.waitFor(() -> album.findViewById(R.id.emptyTips).isShown());
        assertEquals(album.getString(R.string.sketch_album_empty), ((android.widget.TextView) album.findViewById(R.id.emptyTips)).getText().toString());
        RecyclerView photos = album.findViewById(R.id.rv_photos);
        // Both an adapter that was never set and one with no items count as an empty list.
        assertTrue(photos.getAdapter() == null || photos.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aPictureIsCutInTheAlbum() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DeviceAlbum.pictures.clear();
        // The only picture is a 300-pixel blue square made by SketchActivity2Test.image; its blue
        // is what the cut's centre is checked against at the end.
        DeviceAlbum.pictures.add(SketchActivity2Test.image("cat.png", Color.BLUE, 300));
        Robolectric.setupContentProvider(DeviceAlbum.class, "media");
        // Started as the IDE starts it on a tablet: the anchor is the IDE view's area.
        KidsActivity album = Robolectric.buildActivity(KidsActivity.class, new Intent(RuntimeEnvironment.getApplication(), KidsActivity.class)
                .putExtra("isActor", true).putExtra("anchorWidth", 1280).putExtra("anchorHeight", 700).putExtra("anchorBottom", 50)).setup().get();
        RecyclerView photos = album.findViewById(R.id.rv_photos);
        // Having items is not enough: the last item's view holder must also be bound, because the
        // tap below reaches into that holder's itemView.
        TestServer.waitFor(() -> photos.getAdapter() != null && photos.getAdapter().getItemCount() > 0
                && photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1) != null);
        // The album's title takes its own taps: it opens and closes the list of albums, and the album stays open.
        TestServer.tap(album.findViewById(R.id.tv_album_items));
        assertFalse(album.isFinishing());
        assertEquals(View.VISIBLE, album.findViewById(R.id.root_view_album_items).getVisibility());
        // The second title tap closes the list of albums again, so the photo tap below reaches the
        // photo grid.
        TestServer.tap(album.findViewById(R.id.tv_album_items));
        TestServer.tap(photos.findViewHolderForAdapterPosition(photos.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_photo));
        // idleFor moves the main looper's clock on by a second, which runs any delayed posts from
        // the photo tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.tap(album.findViewById(R.id.iv_cut));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The cut screen's help button keeps its size; its help shows over the IDE's area.
        View help = album.findViewById(R.id.cut_help);
        // This is 48 dp turned into pixels and rounded: 48 at density 1.0, 96 at density 2.0.
        assertEquals(Math.round(48 * album.getResources().getDisplayMetrics().density), help.getWidth());
        TestServer.tap(help);
        Dialog clip = ShadowDialog.getLatestDialog();
        assertTrue(clip instanceof CutHelperDialog && clip.isShowing());
        assertEquals(700, clip.getWindow().getAttributes().height);
        // The dialog is closed first so that the lasso touches below reach the cut view.
        TestServer.tap(clip.findViewById(R.id.iv_close));

        View lasso = album.findViewById(R.id.cut_view);
        float w = lasso.getWidth(), h = lasso.getHeight();
        long t = SystemClock.uptimeMillis();
        // The finger starts at (5,5) and goes top-right, bottom-right, bottom-left, then stops at
        // (5,6), one pixel under the start. For a 1000×600 view the corners are (995,5),
        // (995,595), (5,595) and (5,6), a near-closed rectangle inset 5 px.
        float[][] corners = {{w - 5, 5}, {w - 5, h - 5}, {5, h - 5}, {5, 6}};
        lasso.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (float[] c : corners) {
            // Java evaluates arguments left to right, so each move's down time is the previous
            // event time and its event time is 16 ms later.
            lasso.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, c[0], c[1], 0));
        }
        lasso.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 5, 6, 0));
        TestServer.tap(album.findViewById(R.id.iv_sure));
        TestServer.waitFor(album::isFinishing);
        assertEquals(1234, shadowOf(album).getResultCode());
        Bitmap cut = BitmapFactory.decodeFile(shadowOf(album).getResultIntent().getStringExtra("filePath"));
        // The pixel at the centre of the saved cut must still be the picture's blue, which means
        // the lasso kept the middle of the picture.
        assertEquals(Color.BLUE, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
    }
}
