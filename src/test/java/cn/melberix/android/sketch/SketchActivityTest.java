/*
 * Drives SketchActivity under Robolectric with native graphics the way a caller would, through an
 * Intent carrying an activity number, a role name and a save path under the app's cache directory.
 * Tools are picked with TestServer.tap and lines are drawn with SketchActivity2Test.stroke, and
 * the main looper is idled where a step's effect has to run on it first. Board pixels are compared
 * by rendering the view into a new bitmap with drawn, so a step that must paint nothing has to
 * leave an identical bitmap. At the end the saved PNG is decoded and scanned with hasColour, and
 * the result code and ResultInfo extra are read from the activity's shadow.
 */
package cn.melberix.android.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import cn.melberix.android.sketch.model.ResultInfo;
import cn.melberix.android.kids.lite.TestServer;

/** The first drawing board as a caller starts it: a role drawn with the pen in two colours and a rectangle (a tap draws nothing, a closed figure is dropped), saved to savePath and returned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchActivityTest {

    @Test
    public void aDrawnRoleIsSavedAndReturned() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted on the shadow application before launch, so any
        // permission check the activity makes finds them granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        File saved = new File(app.getCacheDir(), "sketch/role.png");
        Intent intent = new Intent(app, SketchActivity.class)
                .putExtra("activity", 21)
                .putExtra("roleName", "小狗")
                .putExtra("savePath", saved.getAbsolutePath());
        // setup() takes the activity through create, start, resume and visible, and the one-second
        // idle after it lets posted work run before the board's size is read for stroke
        // coordinates.
        SketchActivity sketch = Robolectric.buildActivity(SketchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        TestServer.tap(sketch.findViewById(R.id.rb_pen));
        shadowOf(Looper.getMainLooper()).idle();
        View board = sketch.findViewById(R.id.boardview);
        // Coordinates are fractions of the board size: from 30% to 70% of both width and height, a
        // diagonal through the centre.
        SketchActivity2Test.stroke(board, board.getWidth() * 0.3f, board.getHeight() * 0.3f, board.getWidth() * 0.7f, board.getHeight() * 0.7f);
        // The stroke hid the bottom bar; a tap on the board brings it back and paints nothing, and a new pen colour draws the next stroke.
        assertEquals(View.GONE, sketch.findViewById(R.id.rl_bottom).getVisibility());
        // Snapshot taken after the first stroke; every later sameAs check compares the board
        // against it pixel for pixel.
        Bitmap drawn = drawn(board);
        // Start and end are the same point, 50% across and 20% down, so this stroke has no length
        // and acts as a tap.
        SketchActivity2Test.stroke(board, board.getWidth() * 0.5f, board.getHeight() * 0.2f, board.getWidth() * 0.5f, board.getHeight() * 0.2f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, sketch.findViewById(R.id.rl_bottom).getVisibility());
        assertTrue(drawn.sameAs(drawn(board)));
        // A figure closed without its save is dropped from the board.
        TestServer.tap(sketch.findViewById(R.id.rl_figure));
        TestServer.tap(sketch.findViewById(R.id.rl_rect));
        TestServer.tap(sketch.findViewById(R.id.rl_figure_close));
        assertTrue(drawn.sameAs(drawn(board)));
        TestServer.tap(sketch.findViewById(R.id.rb_pen));
        RecyclerView penColors = sketch.findViewById(R.id.rv_pen_color_select);
        // findViewHolderForAdapterPosition gives null for a position with no bound view, so colour
        // items 4 and 8 must already be laid out when their lists show.
        TestServer.tap(penColors.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.color_view));
        // The opposite diagonal, from 30% across and 70% down to 70% across and 30% down, crossing
        // the first stroke at the centre.
        SketchActivity2Test.stroke(board, board.getWidth() * 0.3f, board.getHeight() * 0.7f, board.getWidth() * 0.7f, board.getHeight() * 0.3f);
        // Another tap brings the bar back; a rectangle in the figure colour picked is kept with the figure row's save.
        SketchActivity2Test.stroke(board, board.getWidth() * 0.5f, board.getHeight() * 0.5f, board.getWidth() * 0.5f, board.getHeight() * 0.5f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestServer.tap(sketch.findViewById(R.id.rl_figure));
        TestServer.tap(sketch.findViewById(R.id.rl_rect));
        RecyclerView figureColors = sketch.findViewById(R.id.rv_figure_color_select);
        TestServer.tap(figureColors.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.color_view));
        TestServer.tap(sketch.findViewById(R.id.rl_figure_save));
        TestServer.tap(sketch.findViewById(R.id.rl_done));
        // The one-second idle after Done lets work posted to the main looper run before the file
        // and the result are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(saved.isFile());
        Bitmap role = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // hasColour needs an exact match, so a blended pixel close to a colour does not count; one
        // matching pixel per colour is enough.
        assertTrue(hasColour(role, 0xffff053c));
        assertTrue(hasColour(role, 0xffa8ff00));
        // The cast picks the shadowOf overload that returns ShadowActivity, which records the code
        // and intent passed to setResult.
        assertEquals(Activity.RESULT_OK, shadowOf((Activity) sketch).getResultCode());
        // getSerializableExtra returns Object, so the cast fails with ClassCastException if
        // another type was stored under that key.
        ResultInfo info = (ResultInfo) shadowOf((Activity) sketch).getResultIntent().getSerializableExtra("resultInfo");
        assertEquals(saved.getAbsolutePath(), info.getFilePath());
        assertEquals("小狗", info.getRoleName());
    }

    /**
     * Renders the view's current content with View.draw into a new bitmap of the same size; the
     * view must be laid out, since createBitmap throws on a width or height of zero.
     */
    private static Bitmap drawn(View board) {
        Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
        board.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Scans row by row and returns at the first pixel equal to the colour; false comes only after
     * all width × height pixels were read.
     */
    private static boolean hasColour(Bitmap bitmap, int colour) {
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == colour) return true;
            }
        }
        return false;
    }
}
