/*
 * Robolectric tests with native graphics and a fixed portrait configuration cover the decorate
 * screen for a maths PICTURE link. Each test signs in, then opens WorkDecorateActivity by calling
 * its start method from a plain Activity and passing the started intent to
 * LocalIDEActivityTest.open. Pictures are solid-colour JPEG files written to the cache directory
 * and returned as activity results from the album or camera picker. Assertions read the view
 * model's temp pictures list. Submitting starts PicPreviewActivity, and its share dialog is
 * checked by the colours of drawn pixels.
 */
package cn.melberix.android.kids.lite.module.art.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.melberix.android.kids.lite.TestServer.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.course.model.CourseDetailParams;
import cn.melberix.android.kids.lite.module.course.model.Link;
import cn.melberix.android.kids.lite.module.course.model.Template;
import cn.melberix.android.kids.lite.common.display.MathPaths;
import cn.melberix.android.kids.lite.module.art.adapter.GalleryLayoutManager;
import cn.melberix.android.kids.lite.module.art.adapter.PreViewPicAdapter;
import cn.melberix.android.kids.lite.module.ide.view.LocalIDEActivityTest;
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest;
import cn.melberix.android.kids.lite.module.art.data.PictureBindBean;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.KeyValueStore;

/** A picture work made from a maths PICTURE link, submitted, previewed and shared, in the portrait window of these screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "sw360dp-w800dp-h1280dp-port")
public class WorkDecorateTest extends TestServer {
    /**
     * Sign-in and the three permissions are in place before any screen opens, so the pickers'
     * permission checks find them granted.
     */
    @Before
    public void signIn() {
        MainTabsTest.Companion.agreedStart();
        MainTabsTest.Companion.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void close() {
        // Closes the screens each test opened, so none stay open into the next test.
        LocalIDEActivityTest.closeActivities();
    }

    /**
     * These ids match the ones passed to getCourseOverall ("2301", "202", "22") and to
     * getHomework(202, 2301) below.
     */
    private static CourseDetailParams params() {
        CourseDetailParams params = new CourseDetailParams();
        params.courseId = "2301";
        params.termsId = "202";
        params.coursePackageId = 22;
        return params;
    }

    /** The maths course's PICTURE link as the server hands it to the link screen. */
    private static Link pictureLink() {
        // A blocking call to the test server; the first link of PICTURE type is returned, and the
        // test fails if there is none.
        for (Link link : ServiceManager.getInstance().create(ApiService.class).getCourseOverall("2301", "202", "22").blockingGet().getLinkList()) {
            if (link.getType() == Link.TYPE.PICTURE.getValue()) return link;
        }
        throw new AssertionError("no picture link");
    }

    /** The decorate screen as the maths link screen starts it for a PICTURE link with no pictures yet (and these templates). */
    private static WorkDecorateActivity openFromPictureLink(Template... templates) {
        Link link = pictureLink();
        // Pictures are cleared so the screen opens with none; with no templates passed, the
        // templates list is empty.
        link.getPictureDetail().setPictures(null);
        link.getPictureDetail().setTemplates(java.util.Arrays.asList(templates));
        Activity caller = LocalIDEActivityTest.open(Activity.class, null);
        WorkDecorateActivity.start(caller, link, params(), null, "比大小");
        // start only builds and starts an intent, and the caller's shadow hands it back here to be
        // opened.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return LocalIDEActivityTest.open(WorkDecorateActivity.class, intent);
    }

    /**
     * Writes a solid JPEG of the given size in rgb(30, 160, 90), so later checks can tell it from
     * the red frame by green > 120 and red < 80.
     */
    private static File picture(int width, int height, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 160, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Taps the carousel's add card. With pictures the newest one is in the middle: a first tap on the add
     * card beside it brings that to the middle.
     */
    private static void tapAddCard(WorkDecorateActivity activity) {
        // The add card is the last adapter position. With no pictures add is 0 and a single tap
        // opens it; with one picture the count is 2 and add is 1.
        RecyclerView carousel = activity.findViewById(R.id.carousel_recycler_view);
        int add = carousel.getAdapter().getItemCount() - 1;
        if (add > 0) {
            tap(carousel.findViewHolderForAdapterPosition(add).itemView);
            // A second lets the carousel finish moving the add card to the middle before the tap
            // that opens it.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        tap(carousel.findViewHolderForAdapterPosition(add).itemView);
    }

    /** Taps the carousel's add card, then one of the picker's buttons; returns what that starts for a result. */
    private static ShadowActivity.IntentForResult choose(WorkDecorateActivity activity, int button) {
        tapAddCard(activity);
        // The newest popup is taken to be the picker the add card opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        tap(popup.getContentView().findViewById(button));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the for-result record is taken here; the same start also sits in the plain
        // started-activity queue.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Opens the album through the picker and hands back a picture, as the gallery app does. */
    private static void pickFromAlbum(WorkDecorateActivity activity, File picture) {
        ShadowActivity.IntentForResult pick = choose(activity, R.id.btn_from_album);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Taking the pick intent from the plain queue as well means a later
        // peekNextStartedActivity sees only what submit starts, not this pick.
        assertEquals(pick.intent, shadowOf(activity).getNextStartedActivity());
        // Returns the file's URI as the result data, as a gallery app does.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pictureWorkIsMadeSubmittedAndPreviewed() throws Exception {
        WorkDecorateActivity activity = openFromPictureLink();
        pickFromAlbum(activity, picture(800, 600, "art1.jpg"));
        // The picture is added after the result arrives, so the looper is polled until the list
        // holds it.
        TestServer.waitFor(() -> activity.getMViewModel().getTempPictures().size() == 1);
        assertEquals(1, activity.getMViewModel().getTempPictures().size());

        // Lets the carousel settle before card positions are measured.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The new picture is the selected card in the middle, and the first-time guide shows.
        RecyclerView carousel = activity.findViewById(R.id.carousel_recycler_view);
        View added = carousel.findViewHolderForAdapterPosition(0).itemView;
        // The card's centre must lie within 2 px of the carousel's centre.
        assertEquals(carousel.getWidth() / 2f, (added.getLeft() + added.getRight()) / 2f, 2f);
        assertEquals(0, ((GalleryLayoutManager) carousel.getLayoutManager()).getCurSelectedPosition());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group_new_bie).getVisibility());
        tap(activity.findViewById(R.id.iv_submit));
        // The pick intent was already taken from the queue, so this waits for the start that
        // submit causes.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), next.getComponent().getClassName());
        // Submitting also finishes the decorate screen.
        assertTrue(activity.isFinishing());
        ArrayList<PictureBindBean> submitted = next.getParcelableArrayListExtra("EXTRA_BIND_BEAN");
        assertEquals(1, submitted.size());
        // The submitted picture's URL begins with the test server's base URL, so the picture was
        // uploaded there.
        assertTrue(submitted.get(0).getPictureUrl().startsWith(System.getProperty(ServiceManager.API_URL_PROPERTY)));
        // getHomework takes the ids in the order terms id, then course id.
        assertEquals("UNREVIEW", ServiceManager.getInstance().create(ApiService.class).getHomework(202, 2301).blockingFirst().body().review_state);
        // The preview must stay open when started with the submitted pictures.
        assertFalse(LocalIDEActivityTest.open(PicPreviewActivity.class, next).isFinishing());

        // The same link entered again carries the pictures handed in, so the link screen opens their preview.
        Link again = pictureLink();
        // Fetched again, the link now lists the URL that was submitted.
        assertEquals(submitted.get(0).getPictureUrl(), again.getPictureDetail().getPictures().getUrls().get(0).getPictureUrl());
        Activity links = LocalIDEActivityTest.open(Activity.class, null);
        PicPreviewActivity.start(links, again, params(), new ArrayList<>(), "比大小");
        PicPreviewActivity preview = LocalIDEActivityTest.open(PicPreviewActivity.class, shadowOf(links).getNextStartedActivity());

        // The share card of a picture with no template shows that picture.
        android.app.Dialog share = shareCard(preview);
        assertTrue(share.isShowing());
        Bitmap art = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.art_view)).getDrawable()).getBitmap();
        int middle = art.getPixel(art.getWidth() / 2, art.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 120 && Color.red(middle) < 80);
        tap(share.findViewById(R.id.iv_session));
        // Sharing to a session only toasts that the messaging app is not installed.
        assertEquals(preview.getString(R.string.wx_not_installed_hint), ShadowToast.getTextOfLatestToast());
        // A second of main-looper time runs between the two share-card taps.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(share.findViewById(R.id.iv_save));
        assertEquals(preview.getString(R.string.study_report_pic_save_success_text), ShadowToast.getTextOfLatestToast());
    }

    /** The preview's share card, tapped open once the preview shows its first picture. */
    private static android.app.Dialog shareCard(PicPreviewActivity preview) {
        RecyclerView cards = preview.findViewById(R.id.preview_pic_recycler_view);
        // Waits until the first preview card has loaded its image, then lets a second pass before
        // the share button is tapped.
        TestServer.waitFor(() -> cards.findViewHolderForAdapterPosition(0) != null
                && ((PreViewPicAdapter.PicHolder) cards.findViewHolderForAdapterPosition(0)).imageView().getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        tap(preview.findViewById(R.id.pic_preview_share_work));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The newest dialog is taken to be the share card.
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** The colour at a point of a view as it is drawn. */
    private static int drawnAt(View view, float x, float y) {
        // Draws the whole view into a bitmap; the point is in the view's own coordinates and is
        // truncated to whole pixels.
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn.getPixel((int) x, (int) y);
    }

    private static void assertRed(int colour) {
        // Red means red above 200 with green and blue below 60; the failure message is the colour
        // in hex.
        assertTrue(Integer.toHexString(colour), Color.red(colour) > 200 && Color.green(colour) < 60 && Color.blue(colour) < 60);
    }

    @Test
    public void aPictureInATemplateIsSharedWithItsFrame() throws Exception {
        // A red frame with an open middle, where the maths resources keep templates.
        File frame = new File(MathPaths.getMathRootPath() + "/art/frame.png");
        // The frame is written under the maths root at the same /art/frame.png path the Template
        // below is given.
        frame.getParentFile().mkdirs();
        Bitmap border = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        border.eraseColor(Color.RED);
        // Clears the inside to transparent, leaving a 30 px red border on a 300x400 frame: the
        // same numbers as the 30, 300 and 400 passed to Template.
        for (int y = 30; y < 370; y++) for (int x = 30; x < 270; x++) border.setPixel(x, y, Color.TRANSPARENT);
        try (FileOutputStream out = new FileOutputStream(frame)) {
            border.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The template's id 7 is what the picture carries once it is placed in the frame.
        WorkDecorateActivity activity = openFromPictureLink(new Template(7, "/art/frame.png", null, 30f, 30f, 30f, 30f, 300f, 400f));
        pickFromAlbum(activity, picture(800, 600, "art1.jpg"));
        TestServer.waitFor(() -> activity.getMViewModel().getTempPictures().size() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // The template's cell shows its frame in the row, and a tap on it puts the picture in it.
        RecyclerView row = activity.findViewById(R.id.rv_template);
        // The frame's cell is at adapter position 1 of the template row.
        View cell = row.findViewHolderForAdapterPosition(1).itemView;
        TestServer.waitFor(() -> ((ImageView) cell.findViewById(R.id.iv_template)).getDrawable() != null);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        // The point is 3 px in from the cell's left edge at half its height, in window coordinates
        // because the whole decor view is drawn.
        assertRed(drawnAt(activity.getWindow().getDecorView(), at[0] + 3, at[1] + cell.getHeight() / 2f));
        tap(cell);
        // The tap moves the picture into the template, so its id becomes the template's 7.
        assertEquals(7, activity.getMViewModel().getTempPictures().get(0).getId());
        tap(activity.findViewById(R.id.iv_submit));
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PicPreviewActivity preview = LocalIDEActivityTest.open(PicPreviewActivity.class, shadowOf(activity).getNextStartedActivity());

        // The share card shows the whole framed picture: the frame at its edge, the picture in the middle.
        android.app.Dialog share = shareCard(preview);
        ImageView art = share.findViewById(R.id.art_view);
        TestServer.waitFor(() -> art.getDrawable() != null);
        // The border is 30/300 = 10% of the width and 30/400 = 7.5% of the height, so points 4% in
        // from the left and 96% down both fall on red if the whole frame is shown.
        assertRed(drawnAt(art, art.getWidth() * 0.04f, art.getHeight() / 2f));
        assertRed(drawnAt(art, art.getWidth() / 2f, art.getHeight() * 0.96f));
        int middle = drawnAt(art, art.getWidth() / 2f, art.getHeight() / 2f);
        assertTrue(Integer.toHexString(middle), Color.green(middle) > 120 && Color.red(middle) < 80);
    }

    @Test
    public void pictureOutsideTheAspectRangeIsRefused() throws Exception {
        WorkDecorateActivity activity = openFromPictureLink();
        // A 1200x300 picture has a 4:1 aspect, and it is refused with a toast; nothing is added.
        pickFromAlbum(activity, picture(1200, 300, "wide.jpg"));
        TestServer.waitFor(() -> activity.getString(R.string.pic_too_large_to_input).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.pic_too_large_to_input), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getMViewModel().getTempPictures().size());
    }

    @Test
    public void aTenthPictureIsRefused() throws Exception {
        WorkDecorateActivity activity = openFromPictureLink();
        File picture = picture(640, 480, "art.jpg");
        // The same file is picked nine times; count is a fresh final copy of i for each lambda.
        for (int i = 1; i <= 9; i++) {
            pickFromAlbum(activity, picture);
            int count = i;
            TestServer.waitFor(() -> activity.getMViewModel().getTempPictures().size() == count);
            // Lets the carousel settle before the next tap on the add card.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals(9, activity.getMViewModel().getTempPictures().size());

        // With nine pictures, add is 9; the tap toasts the limit and opens no picker, and the list
        // stays at nine.
        tapAddCard(activity);
        assertEquals(activity.getString(R.string.work_decorate_pic_no_more_nine), ShadowToast.getTextOfLatestToast());
        assertEquals(9, activity.getMViewModel().getTempPictures().size());
    }

    @Test
    public void aPictureTakenWithTheCameraIsAdded() throws Exception {
        WorkDecorateActivity activity = openFromPictureLink();
        // The camera button starts an image capture that writes to a content URI.
        ShadowActivity.IntentForResult capture = choose(activity, R.id.btn_take_photo_now);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's fileProvider authority, and its last path segment is
        // the name of the file stored under pic_file_path.
        assertEquals(activity.getPackageName() + ".fileProvider", output.getAuthority());
        File shot = new File(KeyValueStore.getInstance().getString("pic_file_path"));
        assertEquals(shot.getName(), output.getLastPathSegment());
        // Copies a picture to that path as the camera app would; the result carries no data,
        // because the picture is at EXTRA_OUTPUT.
        java.nio.file.Files.copy(picture(640, 480, "camera.jpg").toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> activity.getMViewModel().getTempPictures().size() == 1);
    }
}
