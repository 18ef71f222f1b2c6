package cn.melberix.android.kids.lite.module.art.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
import cn.melberix.android.kids.lite.module.course.model.PictureDetail;
import cn.melberix.android.kids.lite.module.ide.view.LocalIDEActivityTest;
import cn.melberix.android.kids.lite.module.main.view.MainTabsTest;
import cn.melberix.android.kids.lite.module.art.data.PictureBindBean;
import cn.melberix.android.kids.lite.network.ApiService;
import cn.melberix.android.kids.lite.network.ServiceManager;
import cn.melberix.android.kids.lite.utils.KeyValueStore;

/** A picture work made from a maths PICTURE link, submitted, previewed and shared (jobs D1, D2, D3, D4). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkDecorateTest extends TestServer {
    @Before
    public void signIn() {
        MainTabsTest.Companion.agreedStart();
        MainTabsTest.Companion.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void close() {
        LocalIDEActivityTest.closeActivities();
    }

    /** The decorate screen as the maths link screen starts it for a PICTURE link with no pictures yet. */
    private static WorkDecorateActivity openFromPictureLink() {
        Application app = RuntimeEnvironment.getApplication();
        Link link = new Link("220104", "画一画", Link.TYPE.PICTURE.getValue(), "", "", "", "", true, false, false, "",
                false, null, null, null, null, null, new PictureDetail(null, new ArrayList<>(), "https://share.example/art?id=1"),
                null, null, null);
        CourseDetailParams params = new CourseDetailParams();
        params.courseId = "2201";
        params.termsId = "202";
        params.coursePackageId = 22;
        Activity caller = LocalIDEActivityTest.open(Activity.class, null);
        WorkDecorateActivity.start(caller, link, params, null, "比大小");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return LocalIDEActivityTest.open(WorkDecorateActivity.class, intent);
    }

    private static File picture(int width, int height, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 160, 90));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Opens the picker, taps one of its buttons and returns what that starts for a result. */
    private static ShadowActivity.IntentForResult choose(WorkDecorateActivity activity, int button) {
        activity.findViewById(R.id.iv_border).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Opens the album through the picker and hands back a picture, as the gallery app does. */
    private static void pickFromAlbum(WorkDecorateActivity activity, File picture) {
        ShadowActivity.IntentForResult pick = choose(activity, R.id.btn_from_album);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(pick.intent, shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pictureWorkIsMadeSubmittedAndPreviewed() throws Exception {
        WorkDecorateActivity activity = openFromPictureLink();
        pickFromAlbum(activity, picture(800, 600, "art1.jpg"));
        TestServer.waitFor(() -> activity.getMViewModel().getTempPictures().size() == 1);
        assertEquals(1, activity.getMViewModel().getTempPictures().size());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.iv_submit).performClick();
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ArrayList<PictureBindBean> submitted = next.getParcelableArrayListExtra("EXTRA_BIND_BEAN");
        assertEquals(1, submitted.size());
        assertTrue(submitted.get(0).getPictureUrl().startsWith(System.getProperty(ServiceManager.API_URL_PROPERTY)));
        assertEquals("UNREVIEW", ServiceManager.getInstance().create(ApiService.class).getHomework(202, 2201).blockingFirst().body().review_state);

        PicPreviewActivity preview = LocalIDEActivityTest.open(PicPreviewActivity.class, next);
        assertFalse(preview.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        preview.findViewById(R.id.pic_preview_share_work).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.iv_session).performClick();
        assertEquals(preview.getString(R.string.wx_not_installed_hint), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        share.findViewById(R.id.iv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(preview.getString(R.string.study_report_pic_save_success_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pictureOutsideTheAspectRangeIsRefused() throws Exception {
        WorkDecorateActivity activity = openFromPictureLink();
        pickFromAlbum(activity, picture(1200, 300, "wide.jpg"));
        TestServer.waitFor(() -> activity.getString(R.string.pic_too_large_to_input).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(activity.getString(R.string.pic_too_large_to_input), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getMViewModel().getTempPictures().size());
    }

    @Test
    public void aTenthPictureIsRefused() throws Exception {
        WorkDecorateActivity activity = openFromPictureLink();
        File picture = picture(640, 480, "art.jpg");
        for (int i = 1; i <= 9; i++) {
            pickFromAlbum(activity, picture);
            int count = i;
            TestServer.waitFor(() -> activity.getMViewModel().getTempPictures().size() == count);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals(9, activity.getMViewModel().getTempPictures().size());

        androidx.recyclerview.widget.RecyclerView carousel = activity.findViewById(R.id.carousel_recycler_view);
        carousel.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        carousel.findViewHolderForAdapterPosition(9).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.work_decorate_pic_no_more_nine), ShadowToast.getTextOfLatestToast());
        assertEquals(9, activity.getMViewModel().getTempPictures().size());
    }

    @Test
    public void aPictureTakenWithTheCameraIsAdded() throws Exception {
        WorkDecorateActivity activity = openFromPictureLink();
        ShadowActivity.IntentForResult capture = choose(activity, R.id.btn_take_photo_now);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".fileProvider", output.getAuthority());
        File shot = new File(KeyValueStore.getInstance().getString("pic_file_path"));
        assertEquals(shot.getName(), output.getLastPathSegment());
        java.nio.file.Files.copy(picture(640, 480, "camera.jpg").toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> activity.getMViewModel().getTempPictures().size() == 1);
    }
}
