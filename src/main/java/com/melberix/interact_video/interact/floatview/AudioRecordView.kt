/*
 * Shows a floating voice-recording panel over a video area: it asks for microphone permission,
 * records through the shared RecordManager, plays the take back according to the node's mode, then
 * judges it by volume with a correct or wrong sound and a Lottie effect. Control runs createView →
 * requestRecordPermission → initRecord → preStartRecord, then through the RecordManager callbacks
 * (onStartRecording, onMicVolume, onStopRecording or onRecordFinished), then playRecordByMode →
 * playResultSound → playLottieAnimation → goNextStep, which reports tracking and notifies the
 * AudioRecordFinishedListener. The fields micType, volumeHigh, repeatCount and waitingSoundPlay
 * are shared between these callbacks and decide which branch each one takes. The lifecycle methods
 * release the recorder on stop or destroy and check the permission again on start. Most views are
 * lateinit and are assigned only in createView, so createView must run before any other entry
 * point touches them.
 */
package com.melberix.interact_video.interact.floatview

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.RectF
import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.airbnb.lottie.LottieAnimationView
import com.melberix.interact_video.R
import com.melberix.interact_video.bean.CommonInteractNodeBean
import com.melberix.interact_video.floatview.bean.FloatViewInfo
import com.melberix.interact_video.floatview.component.FloatViewProvider
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.drag.AudioRecordFinishedListener
import com.melberix.interact_video.interact.drag.RecordStateListener
import com.melberix.interact_video.interact.views.CameraConstraintLayout
import com.melberix.interact_video.media.AudioPlayer
import com.melberix.interact_video.record.views.FrameImageView
import com.melberix.interact_video.record.views.InteractCommonPermissionDialog
import com.melberix.interact_video.record.views.InteractRecordMicView
import com.melberix.interact_video.record.views.ToastUtils
import com.melberix.interact_video.recorder.listener.AudioRecordListener
import com.melberix.interact_video.recorder.utils.AnimUtils
import com.melberix.interact_video.recorder.utils.PermissionUtils
import com.melberix.interact_video.recorder.utils.RecordManager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.observers.DisposableObserver
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import kotlin.math.min

/**
 * nodeBean supplies mode, repeatNum, duration, isOpenEffect and the correct and wrong sound
 * settings. interactController supplies the config map, local file paths, the tracker and the
 * record toggle. The finished listener is called only from goNextStep.
 */
class AudioRecordView(private val nodeId: String?, private val videoRect: RectF, private val nodeBean: CommonInteractNodeBean?,
                      private val interactController: InteractConfigValidator?,
                      private val mAudioRecordFinishedLister: AudioRecordFinishedListener) : FloatViewProvider,
    AudioRecordListener, View.OnClickListener, LifecycleObserver {

    companion object {}

    /**
     * The type passed to playSound decides what happens next. Only CORRECT_SOUND and WRONG_SOUND
     * fall back to a bundled raw sound on error. On finish, PLAY_ONCE always continues to
     * playResultSound, AUDIO_RECORD_SOUND continues only in "once" mode, and the other types stop
     * there.
     */
    enum class PlaySoundType {
        CORRECT_SOUND,//正确音效
        WRONG_SOUND,//错误音效
        AUDIO_RECORD_SOUND,//播放手动录音
        AUDIO_RECORD_SOUND_PLAY_ONCE,//播放手动录音
        AUDIO_RECORD_SOUND_PLAY_REPEAT,//播放手动录音
    }

    /**
     * showMicTypeView acts only on RECORDING and RECORD_FINISH and ignores the other states.
     */
    enum class MicType {
        RECORDING,
        RECORD_BROKEN,
        RECORD_FINISH,
        AUDIO_PLAYING,
        AUDIO_FINISH,
    }

    private lateinit var micViewInteract: InteractRecordMicView
    private var recordStartTime: Long = 0

    private lateinit var micType: MicType
    private lateinit var cslView: CameraConstraintLayout
    private lateinit var groupRecordView: Group
    /**
     * Counts the re-record taps accepted by onRecordClick. It is compared with nodeBean.repeatNum
     * to decide when re-recording ends, and it is reported as repeatCount + 1 attempts.
     */
    private var repeatCount = 0
    /**
     * Incremented in onStopRecording only when volumeHigh was true at the moment recording
     * stopped.
     */
    private var hasRecordCount = 0

    private var needRecheckPermission = false // 权限是否需要重新检查一次

    /**
     * Set once, on the first stop while it is still 0, as rounded seconds since firstRecordTime.
     * For example, 4600 ms gives 5.
     */
    private var audioRecordTime = 0 //录了几秒

    private var firstRecordTime: Long = 0 //第一次录音开始的时间，用于计算录制时长

    /**
     * Parsed in initRecord. It stays 0 when duration is absent or cannot be parsed; in that case
     * no max duration is set and a re-record tap does not start recording.
     */
    private var recordDuration = 0 // 录制总时长

    private var volumeHigh = false // 分贝是否过高

    /**
     * Set to true when the result sound starts. While it is true, the toggle listener releases the
     * recorder instead of starting a new take.
     */
    private var waitingSoundPlay = false // 是否正在播放音效

    private lateinit var lavRecordView: LottieAnimationView

    private lateinit var ivPlayRecord: View
    private lateinit var ivPlayRes: FrameImageView
    private lateinit var ivSubmit: ImageView
    private lateinit var ivRecord: ImageView

    private lateinit var recorderPermissionDialogInteract: InteractCommonPermissionDialog

    /**
     * Compared with "repeat", "once" and "zero". Any other value leads to no playback after
     * recording.
     */
    private var mode = ""

    /**
     * Shared callback used by createView and by a recording error: a grant runs initRecord, and a
     * denial ends the node through goNextStep(false) without tracking.
     */
    val permissionCallback: PermissionCallback = object : PermissionCallback {
        override fun onGranted() {
            Log.d("AudioRecordView", "Permission:onGranted")
            initRecord()
        }

        override fun onNoGranted() {
            Log.d("AudioRecordView", "Permission:onNoGranted")
            goNextStep(false)
        }
    }

    interface PermissionCallback {
        fun onGranted()
        fun onNoGranted()
    }


    /**
     * Reports the same videoRect that createView uses to size the panel.
     */
    override fun getInfo() = FloatViewInfo(5, videoRect)

    /**
     * Every lateinit view is assigned before requestRecordPermission, because the grant path ends
     * in preStartRecord, which touches micViewInteract, ivRecord and the buttons. A node without a
     * mode is skipped at once.
     */
    override fun createView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.layout_audio_record, null)
        cslView = view.findViewById(R.id.csl_view)
        // The observer is always removed first, so a true value never registers it twice and a
        // false value leaves it unregistered. Nothing happens unless the inflater's context is a
        // LifecycleOwner.
        cslView.setCallback {

            val mContext = inflater.context

            if (mContext is LifecycleOwner) {
                mContext.lifecycle.removeObserver(this)
                if (it) {
                    mContext.lifecycle.addObserver(this)
                }
            }
        }
        ivPlayRecord = view.findViewById(R.id.iv_play_record)
        ivPlayRes = view.findViewById(R.id.iv_play_record_res)
        ivSubmit = view.findViewById(R.id.iv_submit_record)
        lavRecordView = view.findViewById(R.id.lav_record)
        ivRecord = view.findViewById(R.id.iv_re_record)
        // Selected means re-records remain. onRecordClick and updateButtonsVisibility recompute
        // this value.
        ivRecord.isSelected = true
        micViewInteract = view.findViewById(R.id.mic_view)
        groupRecordView = view.findViewById(R.id.group_record_view)
        ivPlayRecord.setOnClickListener(this)
        ivRecord.setOnClickListener(this)
        ivSubmit.setOnClickListener(this)
        micViewInteract.animRecordView.setOnClickListener(this)
        micViewInteract.micButton.setOnClickListener(this)
        micViewInteract.setRoundProgressBarClickListener { showMicTypeView() }
        // When animRecordView reports that its load has finished, the take is handled as a saved,
        // error-free stop, the same as tapping the mic.
        micViewInteract.animRecordView.setOnLoadFinishListener { onStopRecording(true, false) }
        if (nodeBean?.mode != null) {
            mode = nodeBean.mode.toString()
            // The view's context must be an Activity for this cast and for RxPermissions.
            requestRecordPermission(view.context as Activity, permissionCallback)
        } else {
            goNextStep(false)
        }
        // The panel is sized to the video rect, with its float sizes truncated to whole pixels.
        val viewLayoutParams = ConstraintLayout.LayoutParams(videoRect.width().toInt(), videoRect.height().toInt())
        cslView.layoutParams = viewLayoutParams
        return view
    }

    /**
     * Resets the recorder first, then branches on mode. "repeat" plays the take and, without
     * waiting for it to end, shows the review buttons, so the result waits for a submit tap.
     * "once" plays the take, and its onFinish then calls playResultSound. "zero" goes straight to
     * the result.
     */
    private fun playRecordByMode() {
        val audioRecord = RecordManager.instance
        audioRecord.reset()
        val handler = Handler(Looper.getMainLooper())
        when (mode) {
            "repeat" ->  {//定次
                playResFrameAnim()
                playSound(audioRecord.path, PlaySoundType.AUDIO_RECORD_SOUND_PLAY_REPEAT)
                // Posted to the main looper so that the view changes run on the UI thread,
                // whatever thread this method is called from.
                handler.post(Runnable {
                    micViewInteract.resetView()
                    updateButtonsVisibility(true)
                })
            }
            "once" -> {//播放一次
                playResFrameAnim()
                playSound(audioRecord.path, PlaySoundType.AUDIO_RECORD_SOUND_PLAY_ONCE)
            }
            "zero" -> {//播放0次（不播放）
                playResultSound()
            }
            else -> {
            }
        }

    }

    // recorder mic type
    private fun showMicTypeView() {

        Log.d("AudioRecordView", "showMicTypeView: 当前状态${micType.name}")
        when (micType) {
            MicType.RECORDING -> playRecordByMode()
            MicType.RECORD_FINISH -> playRecordByMode()
            else -> {
            }
        }

    }

    // 恢复初始状态
    private fun resetOriginState() {
        // AUDIO_PLAYING makes showMicTypeView ignore progress-bar taps until onStartRecording sets
        // RECORDING.
        micViewInteract.resetView()
        micType = MicType.AUDIO_PLAYING
        Log.d("AudioRecordView", "resetOriginState: --> url: ${RecordManager.instance.path}")
    }

    private fun startRecordAnim() {
        // The max duration is applied only when recordDuration is positive, once the mic button
        // animation completes.
        AnimUtils.startRecordAnim(micViewInteract.micButton) {
            if (recordDuration > 0) {
                RecordManager.instance.setMaxDuration(recordDuration)
            }
        }
    }

    private fun resetPlayRes() {
        // Called from every playSound finish, which clears the playback frame animation started by
        // playResFrameAnim.
        ivPlayRes.setImageDrawable(null)
        ivPlayRes.stop()
    }

    private fun playResFrameAnim() {
        ivPlayRes.setData(R.array.anim_play_record)
        ivPlayRes.start()
    }

    /**
     * volumeHigh holds only the most recent mic reading, not the peak. For example, readings of 45
     * then 30 dB leave it false and give the wrong result. When isOpenEffect is false, the node
     * ends with that outcome and no sounds are played.
     */
    private fun playResultSound() {
        waitingSoundPlay = true
        if (nodeBean?.isOpenEffect!!) {
            // When the controller or its config map is null, the method returns here without
            // playing a sound or advancing.
            val soundResMap = interactController?.getGlobalConfigMap() ?: return
            val audioId = nodeBean!!.correctSetting?.soundFileName
            val effectId = nodeBean!!.correctSetting?.effectFileName
            // Sound and effect file names are looked up in the global config, and each entry's
            // cdnUrl is then mapped to a local path by getLocalPath.
            val audioLink = soundResMap[audioId]
            val effectLink = soundResMap[effectId]
            val correctAudioUrl = audioLink?.cdnUrl //正确音效
            val correctEffectUrl = effectLink?.cdnUrl

            val wrongAudioId = nodeBean!!.wrongSetting?.soundFileName
            val wrongEffectId = nodeBean!!.wrongSetting?.effectFileName

            val wrongAudioLink = soundResMap[wrongAudioId]
            val wrongEffectLink = soundResMap[wrongEffectId]

            val wrongAudioUrl = wrongAudioLink?.cdnUrl //错误音效
            val wrongEffectUrl = wrongEffectLink?.cdnUrl
            val targetPlaySound: PlaySoundType
            val wrongOrCorrectSound: String?
            var wrongOrCorrectLottieResUrl = ""
            if (volumeHigh) {
                wrongOrCorrectSound = correctAudioUrl?.let { interactController?.getLocalPath(it) } // 正确音效在本地沙盒路径
                targetPlaySound = PlaySoundType.CORRECT_SOUND
                if (!TextUtils.isEmpty(correctEffectUrl) && correctEffectUrl != null) {
                    wrongOrCorrectLottieResUrl = interactController?.getLocalPath(correctEffectUrl) ?: ""
                }
            } else {
                wrongOrCorrectSound = wrongAudioUrl?.let { interactController?.getLocalPath(it) }
                if (!TextUtils.isEmpty(wrongEffectUrl) && wrongEffectUrl != null) {
                    wrongOrCorrectLottieResUrl = interactController?.getLocalPath(wrongEffectUrl) ?: ""
                }
                targetPlaySound = PlaySoundType.WRONG_SOUND //默认播放错误语音
                RecordManager.instance.stop()
            }
            // The sound plays alongside the animation. Advancing to the next step waits only for
            // the animation to end.
            playLottieAnimation(volumeHigh, wrongOrCorrectLottieResUrl)
            playSound(wrongOrCorrectSound, targetPlaySound)
        } else {
            goNextStep(volumeHigh)
        }
    }

    /**
     * Uses the shared AudioPlayer instance. For any type other than CORRECT_SOUND or WRONG_SOUND,
     * an error leads to no further step from this callback.
     */
    private fun playSound(soundPath: String?, type: PlaySoundType) {
        val jMediaPlaylerHelper = AudioPlayer.instance()
        jMediaPlaylerHelper.play(micViewInteract.context, soundPath,
            object : AudioPlayer.PlayerCallback {
                override fun onError(s: String) {
                    Log.d("AudioRecordView", "playSoundError:$s,${type.toString()}")
                    when (type) {
                        PlaySoundType.CORRECT_SOUND -> {
                            jMediaPlaylerHelper.playRaw(micViewInteract.context, R.raw.sound_recod_finished, null)
                        }
                        PlaySoundType.WRONG_SOUND -> {
                            jMediaPlaylerHelper.playRaw(micViewInteract.context, R.raw.sound_loud, null)
                        }
                        else -> {
                        }
                    }

                }

                override fun onFinish() {
                    Log.d("AudioRecordView", "playSound:onFinish-->PlaySoundType${type.toString()}")
                    resetPlayRes()
                    when (type) {
                        PlaySoundType.AUDIO_RECORD_SOUND_PLAY_ONCE -> {
                            playResultSound()
                        }
                        PlaySoundType.AUDIO_RECORD_SOUND -> {
                            // A manual replay advances to the result only in "once" mode. In
                            // "repeat" mode the submit button does that.
                            if (mode == "once") {
                                playResultSound()
                            }
                        }
                        else -> {
                        }
                    }
                }

            })
    }

    /**
     * Hides the record controls and shows the Lottie view. The downloaded effect JSON is used when
     * the file opens. Otherwise the bundled asset matching the correct flag is used, and the same
     * asset replaces it if loading fails. When the animation ends, the stream is closed and the
     * node ends with the correct flag.
     */
    private fun playLottieAnimation(correct: Boolean, wrongOrCorrectLottieResUrl: String) {
        groupRecordView.visibility = View.GONE
        micViewInteract.visibility = View.GONE
        lavRecordView.visibility = View.VISIBLE
        var stream: FileInputStream? = null
        val file = File(wrongOrCorrectLottieResUrl)
        val localJsonPath = when {
            correct -> "lottie/record_finished_lottie.json"
            else -> "lottie/record_unfinished_lottie.json"
        }
        // The stream only checks that the file opens. The JSON is read again by path in
        // readFileToString, and the path also serves as Lottie's cache key.
        if (file.exists()) {
            try {
                stream = FileInputStream(file)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                closeStream(stream)
            }
        }
        if (stream == null) {
            Log.i("AudioRecordView", "动画资源不存在")
            lavRecordView.setAnimation(localJsonPath)
        } else {
            lavRecordView.setAnimationFromJson(readFileToString(wrongOrCorrectLottieResUrl),
                wrongOrCorrectLottieResUrl)
        }
        // 网络动画加载失败时回退到本地动画
        lavRecordView.setFailureListener {
            lavRecordView.setAnimation(localJsonPath)
            lavRecordView.playAnimation()
        }
        lavRecordView.playAnimation()
        lavRecordView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                closeStream(stream)
                goNextStep(correct)
            }
        })
    }

    /**
     * Close errors are swallowed, and a null stream is ignored.
     */
    fun closeStream(stream: FileInputStream?) {
        if (stream != null) {
            try {
                stream.close()
            } catch (ignored: IOException) {
            }

        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View) {
        // AUDIO_FINISH makes showMicTypeView ignore taps while the take replays. The submit button
        // goes straight to judging, and the mic button or animation ends recording as a saved
        // stop.
        if (v == ivPlayRecord) {
            micType = MicType.AUDIO_FINISH
            playResFrameAnim()
            playSound(RecordManager.instance.path, PlaySoundType.AUDIO_RECORD_SOUND)
        } else if (v == ivRecord) {
            onRecordClick(v)
        } else if (v == ivSubmit) {
            playResultSound()
        } else if (v == micViewInteract.animRecordView || v == micViewInteract.micButton) {
            onStopRecording(true, false)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Stops the recorder, playback and mic animation first. When repeatNum lies in 0..repeatCount,
     * the node ends successfully after a praise sound plays or fails. For example, with repeatNum
     * = 2, the first two taps raise repeatCount to 1 and then 2, and the third tap finishes.
     */
    private fun onRecordClick(v: View) {
        val audioRecord = RecordManager.instance
        audioRecord.reset()
        AudioPlayer.instance().stop()
        micViewInteract.stopAnim()
        if (nodeBean?.repeatNum!! in 0..repeatCount) {
            AudioPlayer.instance().playRaw(v.context, R.raw.sound_great, object : AudioPlayer.PlayerCallback {
                override fun onError(s: String) {
                    Log.d("AudioRecordView", "onError: $s")
                    goNextStep(true)
                }

                override fun onFinish() {
                    goNextStep(true)
                }
            })
            return
        }
        repeatCount += 1
        // Becomes false once repeatCount reaches repeatNum, which marks the last allowed
        // re-record.
        ivRecord.isSelected = nodeBean?.repeatNum == null || repeatCount != nodeBean.repeatNum
        ivRecord.isSelected = !(nodeBean?.repeatNum != null && repeatCount == nodeBean.repeatNum)
        RecordManager.instance.stop()
        // Permission is asked for again before every re-record, and recording restarts only when
        // recordDuration is positive.
        if (v.context != null) {
            requestRecordPermission(v.context as Activity, object : PermissionCallback {
                override fun onGranted() {
                    if (recordDuration > 0) preStartRecord()
                }

                override fun onNoGranted() {
                    goNextStep(false)
                }

            })
        }
    }

    /**
     * Clears waitingSoundPlay so that the toggle can start takes again. It then switches to the
     * recording layout and slides the mic button up from a 154dp offset to 0 before
     * startRecordAnim.
     */
    private fun preStartRecord() {
        Log.d("AudioRecordView", "preStartRecord")
        waitingSoundPlay = false
        resetOriginState()
        val micViewHeight = micViewInteract.context.resources.getDimensionPixelOffset(R.dimen.dp_154).toFloat()
        updateButtonsVisibility(false)
        micViewInteract.animRecordView.visibility = View.GONE
        ivRecord.visibility = View.GONE
        AnimUtils.animateFloat(micViewInteract.micButton, "translationY", micViewHeight, 0f) { startRecordAnim() }
    }

    /**
     * true gives the review layout and false the recording layout. Submit and re-record appear
     * only in "repeat" mode, and the play buttons appear in "repeat" or "once" mode. The mic view
     * is shown only when recording.
     */
    private fun updateButtonsVisibility(showSubmit: Boolean) {
        ivSubmit.visibility = if (showSubmit && mode == "repeat") View.VISIBLE else View.GONE
        ivRecord.visibility = if (mode == "repeat") View.VISIBLE else View.GONE
        //刷新按钮状态
        val repeatNum = nodeBean?.repeatNum
        ivRecord.isSelected = repeatNum == null || repeatCount != repeatNum
        ivRecord.isEnabled = true
        ivPlayRecord.visibility = if (showSubmit && (mode == "repeat" || mode == "once")) View.VISIBLE else View.GONE
        ivPlayRes.visibility = if (showSubmit && (mode == "repeat" || mode == "once")) View.VISIBLE else View.GONE
        micViewInteract.visibility = if (showSubmit) View.GONE else View.VISIBLE
        micViewInteract.animRecordView.visibility = if (!showSubmit) View.VISIBLE else View.GONE
    }

    /**
     * firstRecordTime is reset on each start until the first stop fixes audioRecordTime. After
     * that, the first start time stays fixed.
     */
    override fun onStartRecording(recordTime: Int) {
        updateButtonsVisibility(false)
        volumeHigh = false
        if (audioRecordTime == 0) {
            firstRecordTime = System.currentTimeMillis()
        }
        micViewInteract.resetView()
        micViewInteract.setStartRecordView(recordTime)
        recordStartTime = System.currentTimeMillis()
        micType = MicType.RECORDING
        // The re-record button can be tapped during a take only while re-records remain.
        ivRecord.isEnabled = ivRecord.isSelected
        Log.d("AudioRecordView", "onStartRecording:recordTime $recordTime")
    }

    /**
     * An unsaved stop halts the recorder, and a clean saved stop marks RECORD_FINISH. On the UI
     * thread, an error requests permission again, while otherwise the take is played by mode.
     * Either way the review layout is shown afterwards.
     */
    override fun onStopRecording(isSave: Boolean, recordError: Boolean) {
        Log.d("AudioRecordView", "onStopRecording:isSave $isSave,record_error $recordError$")
        if (audioRecordTime == 0) {
            audioRecordTime = Math.round((System.currentTimeMillis() - firstRecordTime) / 1000f)
        }
        if (volumeHigh) {
            hasRecordCount++
        }
        if (!isSave) {
            RecordManager.instance.stop()
        } else {
            if (!recordError) {
                micType = MicType.RECORD_FINISH
            }
        }
        RecordManager.instance.reset()
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            micViewInteract.resetView()
            if (recordError) {
                micViewInteract.resetView()
                requestRecordPermission(micViewInteract.context as Activity, permissionCallback)
            } else {
                showMicTypeView()
            }
            updateButtonsVisibility(true)
        }
    }

    override fun onMicVolume(db: Double) {
        Log.d("AudioRecordView", "onMicVolume: $db")
        // Strictly above 40 counts as loud: 42.5 gives true and 40.0 gives false. Each reading
        // overwrites the previous one.
        volumeHigh = db > 40
    }

    /**
     * Plays the take by mode like a clean stop, but leaves the buttons unchanged.
     */
    override fun onRecordFinished(filePath: String) {
        micType = MicType.RECORD_FINISH
        playRecordByMode()
    }

    /**
     * 停止录音，并且释放资源
     */
    fun stopRecordAndRelease() {
        micViewInteract.stopAnim()
        needRecheckPermission = true
        AudioPlayer.instance().stop()
        RecordManager.instance.reset()
    }

    /**
     * Runs only after a release and only once createView has assigned cslView. A granted
     * permission restarts the whole record flow, and any other result ends the node as a failure.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityRestart() {
        Log.d("TAG", "onActivityResume")
        if (needRecheckPermission && this::cslView.isInitialized) {
            needRecheckPermission = false
            val permissionStatus = ContextCompat.checkSelfPermission(cslView.context, Manifest.permission.RECORD_AUDIO)
            if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
                Log.d("AudioRecordView", "onActivityRestart: granted")
                initRecord()
            } else {
                Log.d("AudioRecordView", "onActivityRestart: noGranted")
                goNextStep(false)
            }
        }
    }

    // 监听 Activity 的生命周期
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        Log.d("TAG", "onActivityDestroy")
        stopRecordAndRelease()
    }

    // 监听 Activity 的生命周期
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        stopRecordAndRelease()
    }

    @Throws(IOException::class)
    fun readFileToString(path: String): String {
        val builder = StringBuilder()
        // Returns an empty string when external storage is not mounted. Bytes are read in
        // 1024-byte chunks and decoded once with the default charset.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            val e = FileInputStream(path)
            val temp = ByteArray(1024)
            val bytes = ByteArrayOutputStream()
            var size = e.read(temp)
            while (size > 0) {
                bytes.write(temp, 0, size)
                size = e.read(temp)
            }
            builder.append(bytes.toString())
            e.close()
        }
        return builder.toString()
    }

    /**
     * Each call creates a new dialog first, so recorderPermissionDialogInteract always refers to
     * the latest one. A grant is verified by building a MediaRecorder with the MIC source; if that
     * throws, the mic is treated as unusable, the settings dialog is shown and onNoGranted is
     * called. A denial shows SECOND_RECORD when a rationale applies and THREAD_RECORD when the
     * user chose never to be asked.
     */
    fun requestRecordPermission(activity: Activity, callback: PermissionCallback?) {
        val rxPermission = RxPermissions(activity)
        showPermissionDialog(activity, callback)
        rxPermission.requestEach(Manifest.permission.RECORD_AUDIO)
            .subscribe(object : DisposableObserver<Permission>() {

                override fun onNext(t: Permission?) {
                    if (t == null) return
                    if (t.granted) {
                        Log.d("AudioRecordView", "onNext: granted ,start record step----->")
                        var recorder: MediaRecorder? = null
                        try {
                            recorder = MediaRecorder()
                            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
                            recorder.release()
                            recorder = null
                            recorderPermissionDialogInteract.dismiss()
                            callback?.onGranted()
                        } catch (e: Exception) {
                            recorder?.release()
                            ToastUtils.show(activity, R.string.record_go_setting_open_permission)
                            Log.d("AudioRecordView", "granted but has no permission in fact------>")
                            recorderPermissionDialogInteract.showPermission(InteractCommonPermissionDialog.Type.THREAD_RECORD)
                            onError(e)
                        }
                    } else {
                        if (t.shouldShowRequestPermissionRationale) {
                            //here is second denied. the operation is dismissed to do so before.
                            recorderPermissionDialogInteract.showPermission(InteractCommonPermissionDialog.Type.SECOND_RECORD)
                        } else {
                            //here is "never ask again" select and denied. when you want to do next, you should go to the system Setting which has your permission.
                            Log.d("AudioRecordView", t.name + " user regret this permisson and select never get----->")
                            recorderPermissionDialogInteract.showPermission(InteractCommonPermissionDialog.Type.THREAD_RECORD)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                    callback?.onNoGranted()
                    Log.d("AudioRecordView", "onError: request permission fail: " + e.message)
                }

                override fun onComplete() {
                    Log.d("AudioRecordView", "onComplete: ----->")
                }
            })

    }

    /**
     * The dialog is only created here and is shown later through showPermission. Denying
     * SECOND_RECORD asks again, and denying THREAD_RECORD ends the node. Confirming SECOND_RECORD
     * skips the node, and confirming THREAD_RECORD opens system settings. When this object is a
     * registered observer, leaving for settings triggers ON_STOP, so ON_START checks the
     * permission again on return.
     */
    private fun showPermissionDialog(activity: Activity, callback: PermissionCallback?) {
        recorderPermissionDialogInteract = InteractCommonPermissionDialog(activity, object : InteractCommonPermissionDialog.PermissionListener {
            override fun onDeny(type: InteractCommonPermissionDialog.Type) {
                recorderPermissionDialogInteract.dismiss()
                Log.d("AudioRecordView", "onCancel: " + type.name)
                when (type) {
                    InteractCommonPermissionDialog.Type.FIRST -> {
                    }
                    InteractCommonPermissionDialog.Type.SECOND_RECORD -> {
                        Log.d("AudioRecordView", "onCancel: retry------>")
                        requestRecordPermission(activity, callback)
                    }
                    InteractCommonPermissionDialog.Type.THREAD_RECORD -> {
                        Log.d("AudioRecordView", "onCancel: retry again------>")
                        callback?.onNoGranted()
                    }
                    else -> {
                    }
                }
            }

            override fun onOpen(type: InteractCommonPermissionDialog.Type) {
                Log.d("AudioRecordView", "onConfirm: " + type.name)
                recorderPermissionDialogInteract.dismiss()
                when (type) {
                    InteractCommonPermissionDialog.Type.SECOND_RECORD -> {
                        Log.d("AudioRecordView", "onConfirm: skip------>next step")
                        callback?.onNoGranted()
                    }
                    InteractCommonPermissionDialog.Type.THREAD_RECORD -> {
                        Log.d("AudioRecordView", "onConfirm: go setting open permission------>")
                        PermissionUtils.openSetting(activity)
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Registers this object as the recorder listener and parses duration through Float, so "12.5"
     * gives 12 and "abc" gives 0. The toggle then starts or releases recording. The take starts
     * right away through preStartRecord.
     */
    private fun initRecord() {
        RecordManager.instance.setRecordListener(this)
        nodeBean?.duration?.let {
            recordDuration = try {
                it.toFloat().toInt()
            } catch (e: Exception) {
                0
            }
        }
        interactController?.setToggleListener(object : RecordStateListener {
            override fun onStateChanged(isRecordable: Boolean) {
                if (isRecordable && !waitingSoundPlay) {
                    preStartRecord()
                } else {
                    stopRecordAndRelease()
                }
            }
        })
        preStartRecord()
    }

    /**
     * On success with a saved path, tracking receives the mode, repeatCount + 1 attempts,
     * hasRecordCount and the recorded seconds capped at recordDuration (for example, 7 and 5 give
     * 5). On failure the recorder is stopped. The listener is notified in both cases.
     */
    private fun goNextStep(isOk: Boolean) {
        Log.d("AudioRecordView",
            "goNextStep: recordCount=${repeatCount + 1},hasRecordCount=${hasRecordCount},audioRecordTime=${audioRecordTime}")
        if (isOk) {
            RecordManager.instance.path?.let {
                interactController?.getTracker()
                    ?.trackAudioRecord(mode, repeatCount + 1, hasRecordCount, min(audioRecordTime, recordDuration), nodeId,
                        it)
            }
        } else {
            RecordManager.instance.stop()
        }
        mAudioRecordFinishedLister.onRecordFinished()
    }
}
