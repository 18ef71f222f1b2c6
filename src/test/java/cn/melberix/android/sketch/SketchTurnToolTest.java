/*
 * Opens SketchActivity2 through SketchActivity2Test helpers with a picture file made from a name
 * and a colour, then taps the last child of the left tool column and checks which menus show. The
 * mirror menu starts hidden; 300 ms of looper time after the tap it must be visible while the
 * colour and operate menus are hidden.
 */
package cn.melberix.android.sketch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import cn.melberix.android.kids.lite.TestServer;

/** The background-material board's turn tool (type 7) brings up the mirror menu in place of the colour and size menus. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchTurnToolTest {

    @Test
    public void theTurnToolShowsTheMirrorMenu() throws java.io.IOException {
        File picture = SketchActivity2Test.image("turn.png", Color.rgb(200, 60, 60));
        // The output file goes into the same folder as the source picture, and its path is passed
        // to open together with 3 and the picture path.
        SketchActivity2 sketch = SketchActivity2Test.open(3, new File(picture.getParentFile(), "turned.png"), picture.getAbsolutePath());
        View mirror = sketch.findViewById(R.id.mirrorMenu);
        assertEquals(View.GONE, mirror.getVisibility());

        ViewGroup tools = sketch.findViewById(R.id.tool_left);
        // The turn tool is found by position, so it must stay the last child of tool_left or the
        // test taps another tool.
        TestServer.tap(tools.getChildAt(tools.getChildCount() - 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, mirror.getVisibility());
        assertEquals(View.GONE, sketch.findViewById(R.id.colorMenu).getVisibility());
        assertEquals(View.GONE, sketch.findViewById(R.id.operate_menu).getVisibility());
    }
}
