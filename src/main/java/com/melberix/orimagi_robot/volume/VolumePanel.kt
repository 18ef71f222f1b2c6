/*
 * Shows a full-screen volume-mode panel inside the given parent and links the robot controller's
 * noise events to microphone recording and a gauge animation. show() builds or reuses the panel
 * and calls modeCallback, which registers a NoiseCallback with the controller. That callback's
 * events call startRecording, which hands the main-thread handler to AudioRecorder. VolumeHandler
 * then turns each level message into Lottie playback, a log line and a gauge rotation. hide(),
 * pause() and release() stop recording to different depths, while skipResume and
 * isRecordingEnabled are flags shared between these paths and the callbacks.
 */
package com.melberix.orimagi_robot.volume

import android.media.AudioRecord
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import com.melberix.orimagi_robot.AppLogger
import com.melberix.orimagi_robot.OriBleHelper
import com.melberix.orimagi_robot.R
import com.melberix.orimagi_robot.RobotController
import com.melberix.orimagi_robot.audio.AudioRecorder
import com.melberix.orimagi_robot.audio.SoundPlayer
import com.melberix.orimagi_robot.listener.AudioDataListener
import com.melberix.orimagi_robot.callback.NoiseListener
import com.melberix.orimagi_robot.util.ToastUtils
import com.melberix.orimagi_robot.util.getGaugeAngle
import com.melberix.orimagi_robot.view.FontTextView

class VolumePanel(
    private val parentLayout: ConstraintLayout?,
    val controller: RobotController?,
    val soundPlayer: SoundPlayer?,
    private val volumeText: FontTextView?,
) {
    // 实际存储的volumePanelLayout
    private var mVolumePanelLayout: ConstraintLayout? = null

    val layout get() = mVolumePanelLayout

    var volumeLottie: LottieAnimationView? = null
    var bgLottie: LottieAnimationView? = null

    private var audioRecord: AudioRecord? = null
    var recorder: AudioRecorder? = null

    /**
     * Cleared by RecordStartCallback.onData and set again by its onVolume or by the recorder's
     * start callback; while true, each new level registers a record listener with the controller.
     */
    var isRecordingEnabled: Boolean = true

    /**
     * Bound to the main looper so VolumeHandler works on views from the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper(), VolumeHandler())

    // active: 进入音量模式; destroy: 退出时是否同时丢弃录音器
    private val modeCallback: (Boolean, Boolean) -> Unit = { active, destroy ->
        if (active) {
            // A null soundPlayer counts as enabled here; only an explicit false skips the noise
            // registration.
            if (soundPlayer?.isEnabled != false) {
                skipResume = false
                controller?.setNoiseCallback(NoiseCallback())
            }
        } else if (!destroy) {
            // Leaving without destroy stops the recorder but keeps the object, so the next
            // startRecording reuses it.
            recorder?.stop()
            controller?.setMotionEnabled(false)
        } else {
            // Destroy pauses and drops the recorder, so the next startRecording builds a new one;
            // audioRecord itself is kept.
            recorder?.pause()
            recorder = null
            controller?.setMotionEnabled(false)
        }
    }


    var isInflated: Boolean = false
        private set

    /**
     * Set once noise starts so that resume() does not re-enter the mode; cleared again whenever
     * the mode is activated.
     */
    var skipResume: Boolean = false

    fun show() {
        parentLayout ?: return
        volumeText?.setText(R.string.ori_mode_volumn)
        soundPlayer?.play(R.raw.sound_control)
        // 计算当前布局中是否有复用控件
        if (mVolumePanelLayout != null) {
            // A cached panel may no longer be attached to this parent; -1 means it must be
            // inflated again.
            val indexOfChild = parentLayout.indexOfChild(mVolumePanelLayout)
            if (indexOfChild != -1) {
                mVolumePanelLayout!!.visibility = ConstraintLayout.VISIBLE
                modeCallback(true, false)
                return
            }
            mVolumePanelLayout = null
        }
        if (mVolumePanelLayout == null) {
            // Inflated with a null root, so the MATCH_PARENT params are supplied to addView
            // instead.
            mVolumePanelLayout = LayoutInflater.from(parentLayout.context)
                .inflate(R.layout.ori_layout_mode_volumn, null) as ConstraintLayout
            volumeLottie = mVolumePanelLayout!!.findViewById(R.id.ori_volumn_lottie_view)
            bgLottie = mVolumePanelLayout!!.findViewById(R.id.ori_bg_lottie_view)
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
            parentLayout.addView(mVolumePanelLayout, params)
            isInflated = true
        }
        modeCallback(true, false)
    }

    fun hide() {
        mVolumePanelLayout?.visibility = View.GONE
        modeCallback(false, false)
        // The player is released only while it is playing.
        if (soundPlayer?.isPlaying() == true) {
            soundPlayer?.release()
        }
        if (volumeLottie?.isAnimating == true) {
            volumeLottie?.cancelAnimation()
        }
        if (bgLottie?.isAnimating == true) {
            bgLottie?.cancelAnimation()
        }
    }

    private fun startRecording() {
        if (audioRecord == null) {
            audioRecord = AudioRecorder.createAudioRecord()
        } else if (audioRecord!!.state == AudioRecord.STATE_UNINITIALIZED) {
            audioRecord!!.release()
            audioRecord = AudioRecorder.createAudioRecord()
        }

        if (recorder == null) {
            recorder = AudioRecorder("recordVolumn")
        }
        // 通过 Callback 控制是否开启录制
        recorder?.start(audioRecord, handler) {
            // Runs when the recorder starts; enables robot motion and lets the next level message
            // register a record listener.
            controller?.setMotionEnabled(true)
            isRecordingEnabled = true
        }
    }

    fun pause() {
        modeCallback(false, true)
    }

    fun resume() {
        // Noise is already in progress, so re-registering the noise callback would restart the
        // mode.
        if (skipResume) return
        if (controller?.isConnected == true) {
            modeCallback(true, false)
        }
    }

    fun release() {
        volumeLottie?.cancelAnimation()
        bgLottie?.cancelAnimation()
        audioRecord?.release()
        recorder?.stop()
        recorder?.release()
        recorder = null
    }

    private inner class NoiseCallback : NoiseListener {
        override fun onNoiseStart() {
            skipResume = true
        }

        override fun onNoiseVolume(volume: Int) {
            // Events that arrive before show() has built the panel are ignored.
            mVolumePanelLayout ?: return
            ToastUtils.showToast(OriBleHelper.application!!, R.string.ori_noise_control)
            startRecording()
        }

        override fun onSuccess() {
            mVolumePanelLayout ?: return
            startRecording()
        }
    }

    private inner class VolumeHandler : Handler.Callback {

        private var volume = 0

        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == 0) {
                // obj must be a Double; toInt truncates it, so 57.8 becomes 57.
                val value = (msg.obj as Double).toInt()
                // volume only changes in VolumeCallback.onData, so the same level keeps triggering
                // rotations until the controller delivers data for it.
                if (volume != value) {
                    // A null view yields null rather than false, so nothing is played then.
                    if (volumeLottie?.isAnimating == false) {
                        volumeLottie?.playAnimation()
                        bgLottie?.playAnimation()
                    }
                    AppLogger.logInfo("分贝值：$value  旋转的角度：${getGaugeAngle(value)}")
                    if (isRecordingEnabled) {
                        controller?.setRecordListener(true, RecordStartCallback())
                    }

                    controller?.rotateGauge(getGaugeAngle(value), VolumeCallback(value))
                }
            }
            return true
        }

        private inner class RecordStartCallback : AudioDataListener {
            /**
             * onData stops further listener registrations until onVolume reports again.
             */
            override fun onVolume(volume: Int) {
                isRecordingEnabled = true
            }

            override fun onData(data: ByteArray) {
                isRecordingEnabled = false
            }
        }

        private inner class VolumeCallback(private val level: Int) : AudioDataListener {

            /**
             * Marks this level as handled, so a later message with the same value is skipped.
             */
            override fun onData(data: ByteArray) {
                volume = level
            }
        }


    }
}
