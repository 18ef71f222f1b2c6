/*
 * Opens interactive lesson 2204, switches to its MengXin tool tab and talks to the tab's local web
 * page through the dsBridge JavaScript interface, as the page's own script would. call sends a
 * method with null data in one of two ways. Synchronously, it reads the JSON the bridge returns.
 * Asynchronously, it adds a callback stub, waits for the script the bridge evaluates to call that
 * stub, and cuts the answer out of it. The test checks the work info the page reads and that
 * submitting answers true.
 */
package cn.melberix.android.kids.lite.module.math.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.mengxin.ui.MengXinFragment;
import wendu.dsbridge.X5DWebView;

/** The MengXin tool tab of an interactive lesson: its page reads the work and hands it in to the server. */
@RunWith(RobolectricTestRunner.class)
public class MengXinToolTest extends LessonTests {

    /** dsBridge.call(method, data, callback) from the MengXin page; the value handed to its callback. */
    private static String call(WebView web, String method, boolean async) throws Exception {
        // _dsbridge is the name the interface is registered under. Its call method is reached by
        // reflection because only an Object comes back.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        JSONObject arg = new JSONObject().put("data", JSONObject.NULL);
        // When _dscbstub is present, the answer comes back later as evaluated JavaScript naming
        // that stub, not as the return value.
        if (async) arg.put("_dscbstub", "dscb_test");
        String ret = (String) call.invoke(bridge, method, arg.toString());
        // A synchronous reply is JSON with a data field; optString gives an empty string if the
        // field is absent.
        if (!async) return new JSONObject(ret).optString("data");
        // String.valueOf turns a null script into "null", so the check does not throw before any
        // script has been evaluated.
        TestServer.waitFor(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("dscb_test"));
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "window['dscb_test'](";
        // For the script window['dscb_test']({"data":"true"}); the text between the prefix and the
        // first ); is parsed, and its data field gives "true".
        int start = script.indexOf(prefix) + prefix.length();
        return new JSONObject(script.substring(start, script.indexOf(");", start))).optString("data");
    }

    @Test
    public void theMengXinTabHandsTheWorkIn() throws Exception {
        InteractiveActivity lesson = openLesson("2204");

        // iv_kids opens the lesson's tool tab; idle(300) lets the fragment transaction finish.
        tap(lesson.findViewById(R.id.iv_kids));
        idle(300);
        MengXinFragment tool = null;
        // The last MengXinFragment among the attached fragments is kept.
        for (androidx.fragment.app.Fragment f : lesson.getSupportFragmentManager().getFragments()) {
            if (f instanceof MengXinFragment) tool = (MengXinFragment) f;
        }
        assertNotNull(tool);
        assertTrue(tool.isVisible());
        WebView web = (WebView) find(tool.requireView(), X5DWebView.class).getView();
        // The tab loads its page from the app's assets.
        assertEquals("file:///android_asset/mengxin/index.html", shadowOf(web).getLastLoadedUrl());

        // getWorksInfo returns a JSON string naming the lesson's course and link.
        JSONObject work = new JSONObject(call(web, "getWorksInfo", false));
        assertEquals("2204", work.getString("course_id"));
        assertEquals("220401", work.getString("link_id"));
        assertEquals("true", call(web, "submitWorks", true));
    }
}
