/*
 * Exercises SketchActivity2, the drawing editor, through its intent extras, synthetic touch input
 * and the buttons in its layout, using Robolectric with native graphics. Static helpers open the
 * editor, build strokes, turns and taps as MotionEvent sequences, pick tools, colours and shapes
 * by tapping views, and take snapshots through getCanvasBackGround. KidsAlbumTest reuses the image
 * helper. One test exports a drawing made over a background picture, one checks that undo, redo,
 * undo restores the picture exactly for each kind of edit, and one runs the cut flow through
 * ICutActivity and hands its result back. Most helpers idle the main looper after acting, so
 * posted work is done before the next snapshot or assertion.
 */
package cn.melberix.android.sketch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import cn.melberix.android.sketch.activity.ICutActivity;
import cn.melberix.android.sketch.model.ResultInfo;
import cn.melberix.android.sketch.view.SketchViewV5;
import cn.melberix.android.sketch.view.dialog.CutHelperDialog;
import cn.melberix.android.sketch.view.shape.RectangleShape;
import cn.melberix.android.kids.lite.TestServer;

/** The drawing editor as a caller starts it: a drawing made, exported to savePath and returned. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchActivity2Test {

    /**
     * With no image path, isBackGroundEdit is put as false.
     */
    static SketchActivity2 open(int type, File savePath) {
        return open(type, savePath, null);
    }

    /** A type 3 board opened with imagePath edits that picture as its background. */
    static SketchActivity2 open(int type, File savePath, String imagePath) {
        // isBackGroundEdit is computed from imagePath, so the two always agree; a null imagePath
        // is still put as an extra.
        return open(new Intent(RuntimeEnvironment.getApplication(), SketchActivity2.class)
                .putExtra("activity", type)
                .putExtra("roleName", "小猫")
                .putExtra("savePath", savePath.getAbsolutePath())
                .putExtra("imagePath", imagePath)
                .putExtra("isBackGroundEdit", imagePath != null));
    }

    static SketchActivity2 open(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SketchActivity2 sketch = Robolectric.buildActivity(SketchActivity2.class, intent).setup().get();
        // After setup, a second of main-looper time runs so that posted work is done before
        // callers read sizes such as getWidth.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return sketch;
    }

    /** A finger stroke across the board. */
    static void stroke(View board, float x0, float y0, float x1, float y1) {
        // All events in the stroke share down time t.
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // Ten moves divide the line into equal steps 16 ms apart. From (100,50) to (200,50) they
        // land at x = 110, 120 … 200, and the UP follows at 200 ms on the end point.
        for (int i = 1; i <= 10; i++) {
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A picture file of one colour, as a caller hands in. */
    static File image(String name, int color) throws java.io.IOException {
        // With no size given, the picture is a 40-pixel square.
        return image(name, color, 40);
    }

    static File image(String name, int color, int size) throws java.io.IOException {
        // The file sits in the app cache directory, and an earlier file with the same name is
        // overwritten.
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            // PNG is lossless, so the colour read back is the exact colour that was erased in.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    private static boolean near(int a, int b) {
        // Only red, green and blue are compared, and alpha is ignored. (30,160,90) is near
        // (40,170,100), but not near (30,160,106), since 16 is not below 16.
        return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
                && Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    @Test
    public void aDrawingIsExportedToSavePathAndReturned() throws java.io.IOException {
        File saved = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sketch/bg.png");
        // A type 3 board with a green picture as its background.
        SketchActivity2 sketch = open(3, saved, image("bg_in.png", Color.rgb(30, 160, 90)).getAbsolutePath());
        View board = sketch.findViewById(R.id.sv5);
        float w = board.getWidth(), h = board.getHeight();
        // A board with no layout has zero width, and every stroke coordinate below would then
        // collapse to 0.
        assertTrue(w > 0);
        // The first stroke runs across the middle from 35% to 65% of the width. Tool 4 then
        // strokes from 50% to 75%, so the left half of the first stroke should stay and its right
        // half should be erased.
        stroke(board, w * 0.35f, h * 0.5f, w * 0.65f, h * 0.5f);
        tool(sketch, 4);
        stroke(board, w * 0.5f, h * 0.5f, w * 0.75f, h * 0.5f);

        TestServer.tap(sketch.findViewById(R.id.iv_done));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(saved.isFile());
        Bitmap written = BitmapFactory.decodeFile(saved.getAbsolutePath());
        // (5,5) is a corner far from both strokes, so it samples the plain background.
        int background = written.getPixel(5, 5);
        // d is 6% of the output height, and the two samples are d pixels either side of the image
        // centre on its middle row. For a 700-pixel-high output, d = 42.
        int x = written.getWidth() / 2, y = written.getHeight() / 2, d = written.getHeight() * 6 / 100;
        assertFalse("the stroke is drawn", near(background, written.getPixel(x - d, y)));
        assertTrue("the eraser took it off", near(background, written.getPixel(x + d, y)));
        ShadowActivity shadow = shadowOf((Activity) sketch);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries back the savePath and roleName that open put in the intent.
        ResultInfo info = (ResultInfo) shadow.getResultIntent().getSerializableExtra("resultInfo");
        assertEquals(saved.getAbsolutePath(), info.getFilePath());
        assertEquals("小猫", info.getRoleName());
        assertTrue(sketch.isFinishing());
    }

    /**
     * A snapshot of the board, followed by an idle that runs any work the snapshot posted.
     */
    private static Bitmap picture(SketchViewV5 board) {
        Bitmap bitmap = board.getCanvasBackGround();
        shadowOf(Looper.getMainLooper()).idle();
        return bitmap;
    }

    private static void tool(SketchActivity2 sketch, int index) {
        // Tools are addressed by their child position in tool_left, so the indices used in the
        // tests follow the layout's order.
        android.view.ViewGroup tools = sketch.findViewById(R.id.tool_left);
        TestServer.tap(tools.getChildAt(index));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Undoes the last edit: the picture must be as it was before it; redo puts the edit back, and undo takes it off again. */
    private static void undoRestores(SketchActivity2 sketch, SketchViewV5 board, Bitmap before, String edit) {
        Bitmap after = picture(board);
        // The edit must change some pixels; otherwise the undo check below would pass without
        // proving anything.
        assertFalse(edit + " changed nothing", before.sameAs(after));
        // The expected pictures after undo, redo, undo are before, after, before. Each tap has 300
        // ms of idling on both sides, so the snapshot is taken once the change has settled.
        for (int button : new int[] {R.id.iv_undo, R.id.iv_redo, R.id.iv_undo}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            TestServer.tap(sketch.findViewById(button));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertTrue((button == R.id.iv_undo ? "undo after " : "redo after ") + edit, (button == R.id.iv_undo ? before : after).sameAs(picture(board)));
        }
    }

    /** Does one edit on the board, then undoes it: the picture must be as it was before it. */
    private static void undone(SketchActivity2 sketch, SketchViewV5 board, String edit, Runnable doIt) {
        // 600 ms are idled before the snapshot, so delayed work from earlier steps is not caught
        // halfway in the before picture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Bitmap before = picture(board);
        doIt.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        undoRestores(sketch, board, before, edit);
    }

    /** The centre of a handle as the board last drew it. */
    private static float[] handle(SketchViewV5 board, java.util.function.Function<cn.melberix.android.sketch.SketchHandleController, android.graphics.RectF> which) {
        // The board is drawn into a throwaway bitmap first, so the handle rectangles read next
        // match its current state.
        board.draw(new android.graphics.Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        android.graphics.RectF r = which.apply(board.getRectHelper());
        return new float[]{r.centerX(), r.centerY()};
    }

    /** A finger turning the handle at "at" by 60 degrees about (cx, cy), ending grow times as far from it. */
    private static void turn(View board, float[] at, float cx, float cy, float grow) {
        long t = SystemClock.uptimeMillis();
        // r0 is the finger's starting distance from the centre, and a is its starting angle in
        // radians.
        double r0 = Math.hypot(at[0] - cx, at[1] - cy), a = Math.atan2(at[1] - cy, at[0] - cx);
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        // Twelve steps of π/36 (5°) each add up to 60°. The radius grows in a straight line from
        // r0 to grow·r0, so with r0 = 100 and grow 1.3 step 6 sits at 115 and step 12 at 130. The
        // twelfth event is the UP.
        for (int i = 1; i <= 12; i++) {
            double r = r0 * (1 + (grow - 1) * i / 12);
            board.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    (float) (cx + r * Math.cos(a + i * Math.PI / 36)), (float) (cy + r * Math.sin(a + i * Math.PI / 36)), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View board, float x, float y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A tap is a zero-length stroke: a down, ten moves on the same point, then an up.
        stroke(board, x, y, x, y);
    }

    /**
     * index counts the RecyclerView's child views, so only swatches that are currently laid out
     * can be picked.
     */
    private static void pickColour(SketchActivity2 sketch, int index) {
        androidx.recyclerview.widget.RecyclerView colours = sketch.findViewById(R.id.rv_color);
        TestServer.tap(colours.getChildAt(index).findViewById(R.id.color_view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Shape entries are found by the type of their tag, and every child whose tag is an instance
     * of kind gets tapped.
     */
    private static void shape(SketchActivity2 sketch, Class<?> kind) {
        android.view.ViewGroup shapes = sketch.findViewById(R.id.scrawlMenu);
        for (int i = 0; i < shapes.getChildCount(); i++) {
            if (kind.isInstance(shapes.getChildAt(i).getTag())) TestServer.tap(shapes.getChildAt(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void undoTakesBackEachKindOfEdit() throws java.io.IOException {
        // A type 2 board with no background picture; blank below is its starting state.
        SketchActivity2 sketch = open(2, new File(RuntimeEnvironment.getApplication().getCacheDir(), "sketch/undo.png"));
        SketchViewV5 board = sketch.findViewById(R.id.sv5);
        float w = board.getWidth(), h = board.getHeight();

        Bitmap blank = picture(board);
        tool(sketch, 0);
        stroke(board, w * 0.35f, h * 0.3f, w * 0.65f, h * 0.6f); // inside the drawing stage (x 390..890 of 1280), which is narrower than the board
        undoRestores(sketch, board, blank, "a brush stroke");

        // Tool 1 strokes along the other diagonal and must also be undone back to blank.
        tool(sketch, 1);
        stroke(board, w * 0.35f, h * 0.6f, w * 0.65f, h * 0.3f);
        undoRestores(sketch, board, blank, "an effect-pen stroke");

        tool(sketch, 0);
        stroke(board, w * 0.32f, h * 0.5f, w * 0.68f, h * 0.5f);
        // This stroke is kept, and drawn becomes the base that each later group of edits must
        // return to.
        Bitmap drawn = picture(board);

        tool(sketch, 5);
        // Tool 5 with a zero-length stroke fills at 33% width, 20% height, which is above the kept
        // stroke.
        stroke(board, w * 0.33f, h * 0.2f, w * 0.33f, h * 0.2f);
        undoRestores(sketch, board, drawn, "a bucket fill");

        tool(sketch, 2);
        // Tool 2 opens a text-input dialog, which is taken as the latest dialog shown.
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) input.findViewById(R.id.editText)).setText("小猫");
        TestServer.tap(input.findViewById(R.id.sure));
        shadowOf(Looper.getMainLooper()).idle();
        // Later edits tap this rectangle's centre; each earlier edit is undone first, so the text
        // is expected back at this spot.
        android.graphics.RectF text = board.getSelectTextInfo().textItem.getRect();
        undone(sketch, board, "a text edit", () -> {
            // Tapping the placed text opens its editor again, where the text is replaced.
            tap(board, text.centerX(), text.centerY());
            android.app.Dialog editor = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ((android.widget.EditText) editor.findViewById(R.id.editText)).setText("小狗跑");
            TestServer.tap(editor.findViewById(R.id.sure));
        });
        undone(sketch, board, "a text colour", () -> pickColour(sketch, 3));
        undone(sketch, board, "a text move", () -> stroke(board, text.centerX(), text.centerY(), text.centerX() + w * 0.1f, text.centerY() + h * 0.1f));
        undone(sketch, board, "a text turn", () -> {
            // A 60° turn about the text's centre with the radius kept the same.
            turn(board, handle(board, c -> c.rotateRect), text.centerX(), text.centerY(), 1f);
        });
        undone(sketch, board, "a text background", () -> TestServer.tap(sketch.findViewById(R.id.iv_text)));
        undone(sketch, board, "a text copy", () -> {
            float[] copy = handle(board, c -> c.copyRect);
            tap(board, copy[0], copy[1]);
        });
        undone(sketch, board, "a text delete", () -> {
            // The text is tapped first so that its close handle is shown and its position is
            // current.
            tap(board, text.centerX(), text.centerY());
            float[] close = handle(board, c -> c.closeRect);
            tap(board, close[0], close[1]);
        });
        // With each text edit undone, one more undo must remove the text itself and return the
        // board to drawn.
        undoRestores(sketch, board, drawn, "a text");

        tool(sketch, 3);
        shape(sketch, RectangleShape.class);
        undoRestores(sketch, board, drawn, "a shape");
        // After the rectangle's undo, a rectangle is placed again, a colour is picked and a circle
        // is added. With two shapes on the board, the layer-order bar must show.
        shape(sketch, RectangleShape.class);
        pickColour(sketch, 5);
        shape(sketch, cn.melberix.android.sketch.view.shape.CircleShape.class);
        assertEquals(View.VISIBLE, sketch.findViewById(R.id.ll_floor).getVisibility());
        undone(sketch, board, "a layer order", () -> TestServer.tap(sketch.findViewById(R.id.iv_floor_down)));
        // The width check after the turn shows that this rectangle follows the circle as it
        // changes.
        android.graphics.RectF circle = board.getSelectFigureInfo().figure.getRect();
        undone(sketch, board, "a shape move", () -> stroke(board, circle.centerX(), circle.centerY(), circle.centerX() + w * 0.1f, circle.centerY()));
        android.graphics.RectF unturned = new android.graphics.RectF(circle);
        // This turn ends 30% farther from the centre than it starts, so it resizes the circle as
        // well as turning it.
        turn(board, handle(board, c -> c.rotateRect), circle.centerX(), circle.centerY(), 1.3f);
        assertTrue("the turn handle sizes the shape too", circle.width() > unturned.width() * 1.1f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Undo is tapped directly here because a turn that also resizes is checked by angle and
        // edges, not by pixels.
        TestServer.tap(sketch.findViewById(R.id.iv_undo));
        // the turn's undo puts back the angle and the size (to a float's rounding, so not to the pixel)
        assertEquals(0f, board.getSelectFigureInfo().figure.getAngle(), 0.01f);
        // The four edge differences are added up, and the sum must stay under 0.01.
        assertTrue("undo after a shape turn: " + circle, Math.abs(circle.left - unturned.left) + Math.abs(circle.top - unturned.top)
                + Math.abs(circle.right - unturned.right) + Math.abs(circle.bottom - unturned.bottom) < 0.01f);
        undone(sketch, board, "a shape resize", () -> {
            // The right-edge handle is dragged 10% of the board width to the right.
            float[] edge = handle(board, c -> c.rightEdgeRect);
            stroke(board, edge[0], edge[1], edge[0] + w * 0.1f, edge[1]);
        });
        // round keeps the selected figure object, so the delete and copy below can be checked by
        // identity.
        cn.melberix.android.sketch.model.Figure round = board.getSelectFigureInfo().figure;
        undone(sketch, board, "a shape delete", () -> {
            float[] close = handle(board, c -> c.closeRect);
            tap(board, close[0], close[1]);
            // This check runs inside the edit, before the undo puts the shape back.
            assertFalse("closed shape still on the board", board.getmFigureEditList().contains(round));
        });
        // After the delete is undone, the circle is selected again so its copy handle is
        // available.
        tap(board, circle.centerX(), circle.centerY());
        undone(sketch, board, "a shape copy", () -> {
            float[] copy = handle(board, c -> c.copyRect);
            tap(board, copy[0], copy[1]);
            // Three figures are expected: the rectangle, the circle and the new copy.
            assertEquals(3, board.getmFigureEditList().size());
            assertTrue(board.getSelectFigureInfo().figure != round && board.getSelectFigureInfo().figure.getType() == round.getType());
        });
        shape(sketch, cn.melberix.android.sketch.view.shape.LineShape.class);
        stroke(board, w * 0.33f, h * 0.75f, w * 0.45f, h * 0.75f);
        android.graphics.RectF line = board.getSelectFigureInfo().figure.getRect();
        // The length is taken before the move and must match after it to within 1 pixel.
        float length = line.width();
        undone(sketch, board, "a line move", () -> {
            stroke(board, line.centerX(), line.centerY(), line.centerX() + w * 0.05f, line.centerY());
            assertEquals("a moved line keeps its length", length, line.width(), 1f);
        });
        undone(sketch, board, "a line", () -> {
            shape(sketch, cn.melberix.android.sketch.view.shape.LineShape.class);
            stroke(board, w * 0.33f, h * 0.8f, w * 0.45f, h * 0.85f);
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // iv_sure in colorMenu puts the shapes down. One undo must then take away all of them
        // together and return to drawn.
        TestServer.tap(sketch.findViewById(R.id.colorMenu).findViewById(R.id.iv_sure));
        undoRestores(sketch, board, drawn, "the shapes put down");

        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "role.png");
        Bitmap role = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // A default Paint is black, so this draws a 10-pixel bar on the left edge of a transparent
        // square. The picture is lopsided, so a horizontal mirror changes its pixels.
        new android.graphics.Canvas(role).drawRect(0, 0, 10, 40, new android.graphics.Paint());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            role.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A type 3 board with the lopsided picture as its background.
        SketchActivity2 roleSketch = open(3, new File(image.getParentFile(), "flip.png"), image.getAbsolutePath());
        SketchViewV5 roleBoard = roleSketch.findViewById(R.id.sv5);
        android.view.ViewGroup roleTools = roleSketch.findViewById(R.id.tool_left);
        tool(roleSketch, roleTools.getChildCount() - 1); // the turn tool, which shows the mirror menu
        Bitmap unflipped = picture(roleBoard);
        TestServer.tap(roleSketch.findViewById(R.id.iv_mirror_hor));
        shadowOf(Looper.getMainLooper()).idle();
        tool(roleSketch, roleTools.getChildCount() - 1); // put down: the operate menu (undo) is hidden while turning
        undoRestores(roleSketch, roleBoard, unflipped, "a mirror flip");

        // A type 0 board gets a white stage background and a 120-pixel red material.
        SketchActivity2 actor = open(new Intent(RuntimeEnvironment.getApplication(), SketchActivity2.class)
                .putExtra("activity", 0)
                .putExtra("savePath", new File(image.getParentFile(), "actor.png").getAbsolutePath())
                .putExtra("bgPath", image("stage.png", Color.WHITE).getAbsolutePath())
                .putExtra("materialUrl", image("material.png", Color.rgb(200, 40, 40), 120).getAbsolutePath())); // big enough to turn past the touch slop
        SketchViewV5 actorBoard = actor.findViewById(R.id.sv5);
        // The material's rectangle comes from the selected figure of the re-edit paint.
        android.graphics.RectF material = actorBoard.getReEditPaint().getSelectedFigure().getRect();
        undone(actor, actorBoard, "a material move", () -> stroke(actorBoard, material.centerX(), material.centerY(),
                material.centerX() + actorBoard.getWidth() * 0.1f, material.centerY() + actorBoard.getHeight() * 0.1f));
        undone(actor, actorBoard, "a material turn", () -> {
            tap(actorBoard, material.centerX(), material.centerY());
            turn(actorBoard, handle(actorBoard, c -> c.rotateRect), material.centerX(), material.centerY(), 1f);
            // The angle must have changed, which proves the turn took effect before it is undone.
            assertTrue(actorBoard.getReEditPaint().getSelectedFigure().getAngle() != 0);
        });
        undone(actor, actorBoard, "an erase of the material", () -> {
            tool(actor, 4);
            // The eraser stroke runs 5 px past each side of the material, through its middle row.
            stroke(actorBoard, material.left - 5, material.centerY(), material.right + 5, material.centerY());
        });
    }

    @Test
    public void aCutOfTheMaterialIsHandedBackToTheBoard() throws java.io.IOException {
        File material = image("material.png", Color.rgb(200, 40, 40));
        SketchActivity2 sketch = open(new Intent(RuntimeEnvironment.getApplication(), SketchActivity2.class)
                .putExtra("activity", 0)
                .putExtra("savePath", new File(material.getParentFile(), "cut.png").getAbsolutePath())
                .putExtra("bgPath", image("stage.png", Color.WHITE).getAbsolutePath())
                .putExtra("materialUrl", material.getAbsolutePath()));
        SketchViewV5 board = sketch.findViewById(R.id.sv5);
        // bare holds the material alone, and drawn below adds a stroke near the top.
        Bitmap bare = picture(board);
        tool(sketch, 0);
        stroke(board, board.getWidth() * 0.3f, board.getHeight() * 0.15f, board.getWidth() * 0.7f, board.getHeight() * 0.15f);
        Bitmap drawn = picture(board);
        // Tool 6 starts ICutActivity for a result instead of editing on the board.
        tool(sketch, 6);
        ShadowActivity.IntentForResult cut = shadowOf((Activity) sketch).getNextStartedActivityForResult();
        assertEquals(ICutActivity.class.getName(), cut.intent.getComponent().getClassName());
        assertEquals(1235, cut.requestCode);

        // The cutter is built from the captured intent, in the same way the system would start it.
        ICutActivity cutter = Robolectric.buildActivity(ICutActivity.class, cut.intent).setup().get();
        TestServer.tap(cutter.findViewById(R.id.cut_help));
        android.app.Dialog help = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(help instanceof CutHelperDialog && help.isShowing());
        TestServer.tap(help.findViewById(R.id.iv_close));
        assertFalse(help.isShowing());

        View lasso = cutter.findViewById(R.id.cut_view);
        float w = lasso.getWidth(), h = lasso.getHeight();
        long t = SystemClock.uptimeMillis();
        // The lasso takes the left half of the picture, so its outline crosses the picture.
        Bitmap input = ((cn.melberix.android.sketch.view.CutView) lasso).getResultBitmap();
        // x0 is 10 px left of where a centred picture would start, but never below 5, and x1 is
        // the view's middle. With w = 1000 and a 600-pixel picture: x0 = 190 and x1 = 500. With h
        // = 700: y0 = 40 and y1 = min(695, 660) = 660.
        float x0 = Math.max(5, (w - input.getWidth()) / 2f - 10), x1 = w / 2f;
        float y0 = Math.max(5, (h - input.getHeight()) / 2f - 10), y1 = Math.min(h - 5, (h + input.getHeight()) / 2f + 10);
        float[][] corners = {{x1, y0}, {x1, y1}, {x0, y1}, {x0, y0 + 1}};
        lasso.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (float[] c : corners) {
            lasso.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, c[0], c[1], 0));
        }
        lasso.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, x0, y0 + 1, 0));
        TestServer.tap(cutter.findViewById(R.id.iv_sure));
        assertEquals(ICutActivity.RESULT_CUT, shadowOf(cutter).getResultCode());
        assertTrue(cutter.isFinishing());
        // No pixel of the cached "TRIMMED_BITMAP" may be near the outline colour given here.
        assertFalse("the cut is handed back without the lasso's outline",
                has(io.imoji.sdk.editor.util.EditorBitmapCache.getInstance().get("TRIMMED_BITMAP"), Color.parseColor("#FFC107")));

        // The cutter's result is handed to the sketch against the captured request intent, as if
        // the system had returned it.
        shadowOf((Activity) sketch).receiveResult(cut.intent, shadowOf(cutter).getResultCode(), shadowOf(cutter).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, board.getVisibility());
        Bitmap shown = picture(board);
        assertFalse("the cut takes the drawing's place", drawn.sameAs(shown));
        assertFalse("the board shows the cut, not the bare material", bare.sameAs(shown));
        assertTrue("the cut, with the material in it, is shown", has(shown, Color.rgb(200, 40, 40)));
    }

    /**
     * The scan goes column by column and returns at the first near pixel; a full miss costs width
     * × height getPixel calls, for example 896000 for a 1280×700 bitmap.
     */
    static boolean has(Bitmap bitmap, int colour) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (near(bitmap.getPixel(x, y), colour)) return true;
            }
        }
        return false;
    }
}
