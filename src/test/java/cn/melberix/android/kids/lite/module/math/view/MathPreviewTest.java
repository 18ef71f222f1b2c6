/*
 * Starts MathPreviewActivity through its own static starter from a bare host activity and builds
 * the picture book from the intent it recorded. The test then flips to the second of three pages
 * and checks the page counter. Finally it taps the finger and back buttons and expects the book to
 * finish.
 */
package cn.melberix.android.kids.lite.module.math.view;

import static cn.melberix.android.kids.lite.TestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.views.page.FlipView;

/** A maths PREVIEW link's picture book: its pages turn and the indicator counts them. */
@RunWith(RobolectricTestRunner.class)
public class MathPreviewTest {

    @Test
    public void picturesTurnAsPagesWithTheirNumber() {
        // Only the intent this caller records is used, so a plain Activity is enough as the host.
        Activity links = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<String> pics = new ArrayList<>(Arrays.asList("file:///p1.png", "file:///p2.png", "file:///p3.png"));
        MathPreviewActivity.startActivity(links, null, pics, true);
        MathPreviewActivity book = Robolectric.buildActivity(MathPreviewActivity.class,
                shadowOf(links).getNextStartedActivity()).setup().get();
        FlipView pages = book.findViewById(R.id.flip_view);
        // The adapter holds one page per picture.
        assertEquals(3, pages.getAdapter().getCount());

        pages.flipTo(1);
        // The flip plays out on the main looper, so a second of looper time lets it settle before
        // the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pages.getCurrentPage());
        // The indicator counts from one: page index 1 of 3 reads 2/3.
        assertEquals("2/3", ((TextView) book.findViewById(R.id.page_indicator)).getText().toString());
        // After the finger tap, back must finish the book.
        tap(book.findViewById(R.id.finger));
        tap(book.findViewById(R.id.back_button));
        assertTrue(book.isFinishing());
    }
}
