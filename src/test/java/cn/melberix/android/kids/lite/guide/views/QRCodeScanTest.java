/*
 * A fake camera preview frame with a QR code in its middle is fed through the capture fragment's
 * camera, and the scan screen's reaction to the decoded text is checked. scan builds the frame at
 * the camera's own preview size and pushes it through the Robolectric camera shadow. A JSON
 * payload whose data points at the test server's guide config leads to MovieGuideActivity. A plain
 * URL instead leaves the scan screen open with an error dialog.
 */
package cn.melberix.android.kids.lite.guide.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.VideoView;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.TestServer;
import cn.melberix.android.kids.lite.module.math.view.LessonTests;
import cn.melberix.android.kids.lite.network.ServiceManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.zxing.CaptureFragment;
import com.king.zxing.CaptureHelper;
import com.melberix.interact_video.floatview.component.FloatViewGroup;
import com.melberix.interact_video.interact.InteractVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;


/** Scanning a guide QR code fetches its interactive-video config and plays it in MovieGuideActivity. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest extends LessonTests {
    /** The camera shows the code: an NV21 preview frame with the QR code in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code's side is half the shorter edge, so it sits centred with a margin; at 640x480
        // the side is 240, left is 200 and top is 120.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 is a full luma plane followed by interleaved chroma at half that size; 640x480
        // gives 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // 0x80 is neutral chroma, so the frame has no colour; the luma bytes are overwritten just
        // below.
        Arrays.fill(nv21, (byte) 0x80);
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean dark = x >= left && x < left + side && y >= top && y < top + side && code.get(x - left, y - top);
                // Only the luma plane is written: code modules are 0 (black) and everything else
                // is 255 (white).
                nv21[y * width + x] = (byte) (dark ? 0 : 255);
            }
        }
        return nv21;
    }

    /** The scan screen, its camera shown the QR code of the text. */
    private static QRCodeScanActivity scan(String text) throws Exception {
        QRCodeScanActivity scan = Robolectric.buildActivity(QRCodeScanActivity.class).setup().get();
        idle(200);
        // The capture fragment is taken to be the first fragment the scan screen holds.
        CaptureFragment capture = (CaptureFragment) scan.getSupportFragmentManager().getFragments().get(0);
        CaptureHelper helper = capture.getCaptureHelper();
        // surfaceCreated is called by hand with the fragment's SurfaceView holder before the
        // helper's camera field is read.
        helper.surfaceCreated(find(capture.requireView(), SurfaceView.class).getHolder());
        // The helper keeps its camera in a private field, so it is read by reflection.
        Field field = CaptureHelper.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(helper);
        // The frame is built at the camera's preview size so the decoder reads it with the width
        // and height it expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        return scan;
    }

    @Test
    public void aScannedGuideCodePlaysItsInteractiveVideo() throws Exception {
        // The data value is the test server's base URL, which TestServer.start sets as this
        // property, followed by the guide-config path.
        QRCodeScanActivity scan = scan("{\"data\":\"" + System.getProperty(ServiceManager.API_URL_PROPERTY) + "api/v1/guide-configs/demo\"}");
        Intent next = nextStarted(scan);
        assertEquals(MovieGuideActivity.class.getName(), next.getComponent().getClassName());

        MovieGuideActivity guide = Robolectric.buildActivity(MovieGuideActivity.class, next).setup().get();
        InteractVideoView player = find(guide.getWindow().getDecorView(), InteractVideoView.class);
        // Seeking to 3000 ms and running a second of the looper brings the player to the point
        // where a FloatViewGroup with two children is expected.
        find(player, VideoView.class).seekTo(3000);
        idle(1000);
        FloatViewGroup node = find(player, FloatViewGroup.class);
        assertNotNull(node);
        assertEquals(2, node.getChildCount());
    }

    @Test
    public void anOrdinaryQrCodeTellsTheChildItIsNotAGuideCode() throws Exception {
        QRCodeScanActivity scan = scan("https://example.com");
        // The error dialog may come later, so the main looper is polled until an alert dialog
        // exists.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(scan.getString(R.string.scan_error_remind), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The scan screen neither starts another screen nor finishes, so the child can scan again.
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());
    }
}
