/*
 * Shows a live camera preview in a PreviewView and fires a callback once analysis frames start
 * arriving. startListening registers for display changes and, once the view is laid out, records
 * its display id and requests the process camera provider. When that future completes on the main
 * thread, the front lens is chosen if present, otherwise the back. Preview and image analysis are
 * then bound to the view's lifecycle owner, whose destroy event shuts down the analysis thread and
 * drops the display listener.
 */
package com.melberix.interact_video.floatview

import android.content.Context
import android.hardware.display.DisplayManager
import android.util.DisplayMetrics
import android.util.Log
import androidx.camera.core.AspectRatio
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.ZoomState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.OnLifecycleEvent
import com.google.common.util.concurrent.ListenableFuture
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class PreviewHelper(private val viewFinder: PreviewView, private val callback: () -> Unit) :
    LifecycleObserver {
    private var preview: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var camera: Camera? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var cameraInfo: CameraInfo? = null
    private var cameraControl: CameraControl? = null
    private var zoomState: LiveData<ZoomState>? = null
    /**
     * -1 until updateDisplayId runs, or when the view has no display; the display listener
     * compares changed ids against it.
     */
    private var displayId: Int = -1
    /**
     * Overwritten in onCameraProviderReady before bindCameraUseCases runs, so this default never
     * reaches the selector.
     */
    private var lensFacing: Int = CameraSelector.LENS_FACING_BACK

    private val analyzer: FirstFrameAnalyzer by lazy { FirstFrameAnalyzer(callback) }
    private val displayManager by lazy {
        viewFinder.context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
    }
    /**
     * Single thread on which every analysis frame is delivered; it is created once and shut down
     * in onDestroy.
     */
    private var executor: ExecutorService = Executors.newSingleThreadExecutor()

    companion object {
        // Answers on the main thread after the provider future completes, so get does not block.
        fun checkFrontCamera(context: Context, callback: (Boolean) -> Unit) {
            val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
            cameraProviderFuture.addListener(
                { callback(cameraProviderFuture.get()?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false) },
                ContextCompat.getMainExecutor(context)
            )
        }

    }

    private class FirstFrameAnalyzer(private val callback: () -> Unit) : ImageAnalysis.Analyzer {
        /**
         * Written by resetAnalyzerFlag on the caller's thread and read on the analysis thread, so
         * the write must be visible across threads.
         */
        @Volatile
        private var triggered = false

        override fun analyze(image: ImageProxy) {
            if (!triggered) {
                triggered = true
                callback.invoke()
            }
            // The image must be closed for every frame, or CameraX stops delivering new ones.
            val buffer = image.planes[0].buffer
            buffer.toByteArray()
            image.close()
        }

        private fun ByteBuffer.toByteArray(): ByteArray {
            // Rewinding makes the copy cover the whole plane, wherever the buffer's position was
            // left.
            rewind()
            val data = ByteArray(remaining())
            get(data)
            return data
        }


        fun setTriggered(triggered: Boolean) {
            this.triggered = triggered
        }
    }

    /** Determine the name of the aspect ratio for use by CameraX.  */
    private fun aspectRatio(width: Int, height: Int): Int {
        // Dividing the longer side by the shorter makes orientation irrelevant. For example,
        // 1080x2340 gives 2.17, closer to 16:9 (1.78) than to 4:3 (1.33), so 16:9 is chosen.
        // 1200x1600 gives 1.33 and picks 4:3, as do exact ties. With 0x0 metrics (no display) the
        // ratio is NaN, both comparisons are false, and 16:9 is returned.
        val previewRatio = max(width, height).toDouble() / min(width, height)
        return if (abs(previewRatio - 4.0 / 3.0) <= abs(previewRatio - 16.0 / 9.0)) {
            AspectRatio.RATIO_4_3
        } else {
            AspectRatio.RATIO_16_9
        }
    }

    private fun bindCameraUseCases() {
        // Get screen metrics used to setup camera for full screen resolution
        val metrics = DisplayMetrics().also { viewFinder.display?.getRealMetrics(it) }
        Log.d(
            "PreviewHelper",
            "Screen metrics: ${metrics.widthPixels} x ${metrics.heightPixels}"
        )

        val screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels)
        Log.d("PreviewHelper", "Preview aspect ratio: $screenAspectRatio")

        val rotation = viewFinder.display?.rotation ?: 0

        // CameraProvider
        val cameraProvider: ProcessCameraProvider =
            cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
        // CameraSelector
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Preview
        preview = Preview.Builder()
            // We request aspect ratio but no resolution
            .setTargetAspectRatio(screenAspectRatio)
            // Set initial target rotation
            .setTargetRotation(rotation)
            .build()

        imageAnalysis = ImageAnalysis.Builder()
            // We request aspect ratio but no resolution
            .setTargetAspectRatio(screenAspectRatio)
            // Set initial target rotation, we will have to call this again if rotation changes
            // during the lifecycle of this use case
            .setTargetRotation(rotation)
            .build()
        // The analyzer is the lazy FirstFrameAnalyzer, so rebinding keeps its triggered state
        // instead of re-arming it.
        imageAnalysis?.setAnalyzer(executor, analyzer)
        // Must unbind the use-cases before rebinding them
        cameraProvider.unbindAll()

        try {
            // Binding needs a lifecycle owner from the view's context. Without one, the helper
            // tears itself down and nothing is bound.
            val lifecycleOwner = viewFinder.context as? LifecycleOwner ?: run {
                onDestroy()
                return
            }
            (lifecycleOwner as LifecycleOwner).lifecycle.addObserver(this)
            // A variable number of use-cases can be passed here -
            // camera provides access to CameraControl & CameraInfo
            camera = cameraProvider.bindToLifecycle(
                lifecycleOwner, cameraSelector, preview, imageAnalysis
            )
            // If bindToLifecycle throws, these lines are skipped and the fields keep their
            // previous values.
            cameraInfo = camera?.cameraInfo
            cameraControl = camera?.cameraControl
            zoomState = cameraInfo?.zoomState
            // Attach the viewfinder's surface provider to preview use case
            preview?.setSurfaceProvider(viewFinder.surfaceProvider)
        } catch (exc: Exception) {
            // Failures are only logged, and the preview is then left without a surface provider.
            Log.e("PreviewHelper", "Use case binding failed", exc)
        }
    }

    @Throws(CameraInfoUnavailableException::class)
    private fun hasBackCamera(): Boolean =
        cameraProvider?.hasCamera(CameraSelector.DEFAULT_BACK_CAMERA) ?: false

    @Throws(CameraInfoUnavailableException::class)
    private fun hasFrontCamera(): Boolean =
        cameraProvider?.hasCamera(CameraSelector.DEFAULT_FRONT_CAMERA) ?: false

    private fun updateDisplayId() {
        // Runs posted from startListening, so the view is attached when its display is read. The
        // provider is only requested after displayId is set.
        displayId = viewFinder.display?.displayId ?: -1
        requestCameraProvider()
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {}
        override fun onDisplayRemoved(displayId: Int) {}
        // Only the analysis use case is re-rotated; the preview keeps the rotation it was built
        // with.
        override fun onDisplayChanged(displayId: Int) =
            if (displayId == this@PreviewHelper.displayId) {
                val display = viewFinder.display
                Log.d("PreviewHelper", "Rotation changed: ${display?.rotation}")
                imageAnalysis?.targetRotation = display?.rotation ?: 0
            } else Unit
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        executor.shutdown()
        displayManager.unregisterDisplayListener(displayListener)
    }

    private fun requestCameraProvider() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(viewFinder.context)
        // The listener runs on the main thread, where CameraX lifecycle binding must happen.
        cameraProviderFuture.addListener({ onCameraProviderReady(cameraProviderFuture) }, ContextCompat.getMainExecutor(viewFinder.context))
    }

    private fun onCameraProviderReady(future: ListenableFuture<ProcessCameraProvider>) {
        cameraProvider = future.get()
        // The front camera is preferred. With neither camera present, the exception is thrown on
        // the main thread inside the future's listener.
        lensFacing =
            if (hasFrontCamera()) CameraSelector.LENS_FACING_FRONT else if (hasBackCamera()) CameraSelector.LENS_FACING_BACK else throw IllegalStateException(
                "Back and front camera are unavailable"
            )
        bindCameraUseCases()
    }

    fun startListening() {
        displayManager.registerDisplayListener(displayListener, null)

        // Posting defers the display lookup until the view has been attached.
        viewFinder.post { updateDisplayId() }
    }

    fun resetAnalyzerFlag() {
        // Lets the next analyzed frame fire the callback again.
        analyzer.setTriggered(false)
    }
}
