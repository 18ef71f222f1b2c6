// Stand-in for CameraX's ImageAnalysis (androidx.camera:camera-core): hands camera frames to an Analyzer on its
// executor, one at a time (frames arriving while one is analysed are dropped).
package androidx.camera.core;

import android.graphics.ImageFormat;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ImageAnalysis extends UseCase {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }

    private Executor executor;
    private Analyzer analyzer;
    private final AtomicBoolean busy = new AtomicBoolean();

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        analyzer = null;
    }

    void onFrame(byte[] nv21, int width, int height) {
        Analyzer current = analyzer;
        Executor target = executor;
        // A frame arriving while busy is lost; CameraX's default keep-only-latest strategy instead
        // delivers the newest one after close.
        if (current == null || target == null || !busy.compareAndSet(false, true)) return;
        try {
            target.execute(() -> current.analyze(new FrameProxy(nv21, width, height)));
        } catch (Exception e) {
            busy.set(false);
        }
    }

    private final class FrameProxy implements ImageProxy {
        private final ByteBuffer buffer;
        private final int width;
        private final int height;

        FrameProxy(byte[] data, int width, int height) {
            buffer = ByteBuffer.wrap(data);
            this.width = width;
            this.height = height;
        }

        @Override
        public int getFormat() {
            // Frames are reported as NV21 in one plane holding the whole buffer; CameraX's
            // ImageAnalysis gives YUV_420_888 in three planes by default.
            return ImageFormat.NV21;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public PlaneProxy[] getPlanes() {
            return new PlaneProxy[]{new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return width;
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
        }

        @Override
        public void close() {
            busy.set(false);
        }
    }

    public static final class Builder {
        private final ImageAnalysis analysis = new ImageAnalysis();

        public Builder setTargetAspectRatio(int ratio) {
            analysis.targetAspectRatio = ratio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            analysis.targetRotation = rotation;
            return this;
        }

        public ImageAnalysis build() {
            return analysis;
        }
    }
}
