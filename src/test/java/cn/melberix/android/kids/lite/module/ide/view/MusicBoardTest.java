/*
 * Checks the music board that the IDE page opens for a midi resource. A new free work is opened
 * straight into LocalIDEActivity, without the main screen and with the privacy terms agreed but
 * nobody signed in. The page's handle_command asks for the midi_editor component, and the test
 * starts the board from the intent the IDE launched. Notes tapped on the board go back to the page
 * as set_resource once confirmed. Both screens are started through LocalIDEActivityTest.open, so
 * page.close destroys them after the test.
 */
package cn.melberix.android.kids.lite.module.ide.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.ide.data.WorkIDE;
import cn.melberix.android.kids.lite.utils.BcmUtil;
import com.melberix.liu.block.event.NativeEV;
import com.melberix.liu.musicsketch.MusicBoadActivityV2;

/** The music board the IDE page opens for a midi resource, and the notes it hands back. */
@RunWith(RobolectricTestRunner.class)
public class MusicBoardTest {
    /**
     * Collects the native side's calls to the page for this test; it comes from agreed() in the
     * setup below.
     */
    private IdePage page;

    @Before
    public void agree() {
        page = IdePage.agreed();
    }

    @After
    public void close() {
        // Leaves the EventBus and destroys the screens opened through LocalIDEActivityTest.open.
        page.close();
    }

    @Test
    public void notesPlayedOnTheBoardGoBackToThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalIDEActivity.class)
                .putExtra("data", new WorkIDE(BcmUtil.createID(), 0L, 0L, true, null));
        LocalIDEActivity ide = LocalIDEActivityTest.open(LocalIDEActivity.class, intent);
        IdePage.finishLoading(ide);
        // The page's starting resource: the single note "3" on piano.
        JSONObject args = new JSONObject().put("notes", new org.json.JSONArray().put("3")).put("instrument", "piano").put("is_new", false);
        // A synchronous call, as the page makes it; the command names the native component and
        // carries its arguments.
        IdePage.call(ide, "handle_command", new JSONObject().put("type", "open_native_component")
                .put("data", new JSONObject().put("component", "midi_editor").put("args", args)), false);
        Intent boardIntent = shadowOf(ide).getNextStartedActivity();
        assertEquals(MusicBoadActivityV2.class.getName(), boardIntent.getComponent().getClassName());

        MusicBoadActivityV2 board = LocalIDEActivityTest.open(MusicBoadActivityV2.class, boardIntent);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to the xylophone replaces the piano that the page asked for.
        TestServer.tap(board.findViewById(R.id.iv_xylophone));
        // Lets the board's delayed main-thread work run before the keys are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Keys 5 and then 1 are added after the starting note 3, giving ["3","5","1"] in the check
        // below.
        TestServer.tap(board.findViewById(R.id.keyboard_xylo5));
        TestServer.tap(board.findViewById(R.id.keyboard_xylo1));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Confirming hands the notes and instrument to the IDE, which passes them to the page, and
        // finishes the board.
        TestServer.tap(board.findViewById(R.id.iv_confirm));
        shadowOf(Looper.getMainLooper()).idle();

        NativeEV resource = page.take("set_resource");
        JSONObject data = IdePage.data(resource);
        assertEquals("midi", data.getString("type"));
        assertEquals("xylophone", data.getJSONObject("args").getString("instrument"));
        assertEquals("[\"3\",\"5\",\"1\"]", data.getJSONObject("args").getJSONArray("notes").toString());
        assertTrue(board.isFinishing());
    }
}
