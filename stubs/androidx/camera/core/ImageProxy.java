// Stand-in for CameraX's ImageProxy (androidx.camera:camera-core): one camera frame.
package androidx.camera.core;

import java.nio.ByteBuffer;

/**
 * Has no getImageInfo or getCropRect, which CameraX's ImageProxy offers.
 */
public interface ImageProxy extends AutoCloseable {
    interface PlaneProxy {
        int getRowStride();

        int getPixelStride();

        ByteBuffer getBuffer();
    }

    int getFormat();

    int getWidth();

    int getHeight();

    PlaneProxy[] getPlanes();

    @Override
    void close();
}
