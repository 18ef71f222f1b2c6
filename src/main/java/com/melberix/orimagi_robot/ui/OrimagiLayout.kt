/*
 * Hosts a connect panel and a pattern panel side by side in phone mode (after a spacer) or stacked
 * in tablet mode, and shares one RobotController and one SoundPlayer between them. setupUnlockData
 * fills three unlock entries and initIndex. connectHelper forwards connection events. On ready it
 * runs handleLowBattery, which ends in showConnectView. attachContainerConnect switches to the
 * handle view and passes the unlock entries on, so it expects setupUnlockData to have run first.
 * The first layout pass only sizes the children, and detaching tears down the helper, the player
 * and the receiver.
 */
package com.melberix.orimagi_robot.ui

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.melberix.orimagi_robot.AppLogger
import com.melberix.orimagi_robot.OriBleHelper
import com.melberix.orimagi_robot.R
import com.melberix.orimagi_robot.RobotController
import com.melberix.orimagi_robot.audio.SoundPlayer
import com.melberix.orimagi_robot.callback.ConnectCallback
import com.melberix.orimagi_robot.callback.DataCollector
import com.melberix.orimagi_robot.util.isLargeScreen
import com.melberix.orimagi_robot.util.setupDialogWindow
import com.melberix.orimagi_robot.view.FontTextView
import com.melberix.orimagi_robot.view.UnlockData
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class OrimagiLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Hidden by attachContainerConnect and shown again by showConnectView.
     */
    var containerConnect: ConstraintLayout? = null
    /**
     * Inflated once, on the first attachContainerConnect call, and inserted at index 0 of
     * connectLayout so it sits beneath that panel's other children.
     */
    var containerHandler: ConstraintLayout? = null
    private var connectLayout: OriConnectLayout
    private var patternLayout: OriPatternLayout
    var audioPlayer: SoundPlayer? = null
    /**
     * Fixed at construction. It picks the orientation in init, the handle layout that gets
     * inflated, and the sizing routine onLayout uses.
     */
    private var padMode = isLargeScreen(context)
    /**
     * While false, onLayout only sets child sizes and skips super.onLayout.
     */
    private var layoutDone = false
    /**
     * Created only in phone mode and null in pad mode, which is why onLayout reaches it through ?.
     * calls.
     */
    var supportSpaceView: View? = null
    var helper: RobotController
    var visibilityChangeAction: ((Boolean) -> Unit)? = null
    /**
     * Index of the first unlocked entry. It becomes -1 when no entry is unlocked outside debug,
     * and debug leaves it untouched.
     */
    var initIndex = 0
    /**
     * When false, handleLowBattery skips the dialog and sound and goes straight to the connect
     * view.
     */
    var isForeground = true
    /**
     * For Java callers the accessors are named markDetached and wasDetached. It is set in
     * onDetachedFromWindow and checked by the connect callbacks to drop late events.
     */
    @set:JvmName("markDetached") @get:JvmName("wasDetached")
    var isDetached = false
    /**
     * Each setupUnlockData call appends three more entries, but the unlock code only ever touches
     * indices 0 to 2.
     */
    val unlockDatas = mutableListOf<UnlockData>()
    /**
     * Kept so onDetachedFromWindow can unregister the same instance.
     */
    private var batteryReceiver: BroadcastReceiver? = null

    init {
        clipChildren = false
        helper = RobotController(context, this)
        // Phone mode uses a horizontal row with a leading spacer, whose width onLayout computes to
        // centre the handle area.
        if (!padMode) {
            gravity = Gravity.CENTER
            orientation = HORIZONTAL
            supportSpaceView = View(context)
            val supportViewParams = LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
            )
            addView(supportSpaceView, supportViewParams)
        } else {
            gravity = Gravity.CENTER
            orientation = VERTICAL
        }

        connectLayout = OriConnectLayout(context)
        addView(connectLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // Weight 1 lets the pattern panel take whatever space the connect panel leaves along the
        // orientation.
        patternLayout = OriPatternLayout(context)
        addView(
            patternLayout, LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f
            )
        )
        patternLayout.bindConnectLayout(connectLayout)
        patternLayout.bindHelper(helper)
        // A single player is shared with both panels, so pausing or releasing it here affects
        // both.
        audioPlayer = SoundPlayer(true)
        patternLayout.audioPlayer = audioPlayer
        connectLayout.audioPlayer = audioPlayer
        // Records the flag, then tells the player and both panels. Going to the background also
        // pauses any audio still playing.
        visibilityChangeAction = {
            isForeground = it
            audioPlayer?.onForegroundChanged(it)
            patternLayout.visibilityChangeAction?.invoke(it)
            connectLayout.visibilityChangeAction?.invoke(it)
            if (!it) {
                if (audioPlayer?.isPlaying() == true) {
                    audioPlayer?.pause()
                }
            }
        }

        if (AppLogger.debugEnabled) {
            registerBatteryReceiver()
        }
    }

    /**
     * Listens on the local action "com.melberix.orimagi" and shows each broadcast's "data" extra
     * in an overlay. The first broadcast builds a TextView and pins it to the bottom-right of the
     * activity's decor view, and later ones only replace its text. The cast requires this view's
     * context to be an AppCompatActivity, otherwise it throws ClassCastException.
     */
    fun registerBatteryReceiver() {
        val receiver = object : BroadcastReceiver() {
            // Lives inside the receiver, so one overlay exists per registration.
            private var textView: TextView? = null
            override fun onReceive(context: Context?, intent: Intent?) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                intent?.apply {
                    val data = getStringExtra("data")
                    if (textView == null) {
                        val decor = (this@OrimagiLayout.context) as AppCompatActivity
                        val decorView = decor.window.decorView as FrameLayout
                        textView = TextView(this@OrimagiLayout.context).apply {
                            setTextColor(Color.WHITE)
                            setPadding(20, 20, 30, 30)
                            setBackgroundColor(
                                ContextCompat.getColor(
                                    OriBleHelper.application ?: this@OrimagiLayout.context, R.color.ori_4CAF50
                                )
                            )
                            text = data
                        }
                        // Fixed width taken from dp_160, while the height wraps the text.
                        val params = FrameLayout.LayoutParams(
                            (decor.resources.getDimension(R.dimen.dp_160)).toInt(),
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                        params.gravity = Gravity.RIGHT or Gravity.BOTTOM
                        decorView.addView(textView, params)
                    } else {
                        textView?.text = data
                    }
                }
            }
        }
        batteryReceiver = receiver
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
            IntentFilter("com.melberix.orimagi"))
    }

    /**
     * Entry point for callers to report foreground or background changes.
     */
    fun notifyVisibilityChanged(isVisible: Boolean) {
        visibilityChangeAction?.invoke(isVisible)
    }

    fun setupUnlockData(
        deviceId: List<Int>?,
        videoUrl: String?,
        isDebug:Boolean,
        dataCollector: DataCollector
    ) {
        // Passes the collector and video URL to the panels before building the entries.
        patternLayout.collector = dataCollector
        connectLayout.videoVideoUrlCallback?.invoke(videoUrl)
        patternLayout.videoVideoUrlCallback?.invoke(videoUrl)
        unlockDatas.add(
            UnlockData(
                true,
                R.drawable.ori_slide_cotrol,
                R.drawable.ori_slide_control_lock,
                "lottie/yaogan.json",
                0
            )
        )
        unlockDatas.add(
            UnlockData(
                true,
                R.drawable.ori_sound_control,
                R.drawable.ori_sound_control_lock,
                "lottie/huatong.json",
                1
            )
        )
        unlockDatas.add(
            UnlockData(
                true,
                R.drawable.ori_skill_control,
                R.drawable.ori_skill_control_lock,
                "lottie/maozi.json",
                2
            )
        )
        // Outside debug, deviceId values are 1-based: 1 unlocks entry 0, 2 unlocks entry 1, 3
        // unlocks entry 2, and other values or repeats change nothing. For example [3, 1] unlocks
        // entries 0 and 2 and gives initIndex 0. A null list leaves every entry as constructed.
        if (!isDebug) {
            deviceId?.forEach {
                when (it - 1) {
                    0 -> unlockDatas[0].isLocked = false
                    1 -> unlockDatas[1].isLocked = false
                    2 -> unlockDatas[2].isLocked = false
                }
            }
            // 第一个已解锁的索引
            initIndex = unlockDatas.indexOfFirst { !it.isLocked }
        } else {
            // Debug unlocks all three entries without updating initIndex.
            unlockDatas.forEach { it.isLocked = false }
        }
    }

    /**
     * Wraps the caller's callback so that after detach, progress, ready, finish and success events
     * are dropped, while start is always forwarded. The caller never gets onReady directly. It
     * arrives through showConnectView, either at once in the background or after the low-battery
     * dialog is acknowledged.
     */
    fun connectHelper(ota: Boolean, callback: ConnectCallback?) {
        helper.connect(ota, object : ConnectCallback {
            override fun onProgress(progress: Int) {
                if (isDetached) return
                callback?.onProgress(progress)
            }

            override fun onStart() {
                callback?.onStart()
            }

            override fun onReady() {
                if (isDetached) return
                handleLowBattery(callback)
            }

            override fun onFinish() {
                if (isDetached) return
                callback?.onFinish()
            }

            override fun onSuccess(version: String) {
                if (isDetached) return
                callback?.onSuccess(version)
            }
        })
    }

    fun stopHelper() {
        helper.stop()
    }

    /**
     * Resets the controls, shows the connect container and prompt, hides the handle view, then
     * reports onReady.
     */
    fun showConnectView(callback: ConnectCallback?) {
        patternLayout.resetControl()
        containerConnect?.isVisible = true
        connectLayout.tvConnect?.isVisible = true
        containerHandler?.isVisible = false
        patternLayout.onConnectShown()
        callback?.onReady()
    }

    /**
     * Stores the container, inflates the handle layout matching padMode once, binds its title,
     * battery and mode views, then swaps visibility from connect to handle. The unlock entries and
     * initIndex are handed over at the moment of the call.
     */
    fun attachContainerConnect(containerConnect: ConstraintLayout) {
        this.containerConnect = containerConnect
        if (containerHandler == null) {
            containerHandler = LayoutInflater.from(context).inflate(
                if (padMode) R.layout.ori_layout_handle_mode_pad
                else R.layout.ori_layout_handle_mode_mobile, null
            ) as ConstraintLayout
            connectLayout.addView(
                containerHandler, 0, ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        containerHandler?.apply {
            // Non-null types here mean a layout missing one of these ids fails at this lookup.
            val txtTitle: FontTextView = this.findViewById(R.id.ori_tv_mode_title)
            val ivBattery: ImageView = this.findViewById(R.id.ori_iv_mode_battery)
            val container: ConstraintLayout = this.findViewById(R.id.ori_container_mode)
            patternLayout.bindModeViews(txtTitle, ivBattery, container)
        }
        containerConnect.isVisible = false
        // the connect prompt goes with the connect view (showConnectView brings both back)
        connectLayout.tvConnect?.isVisible = false
        containerHandler?.isVisible = true
        patternLayout.bindUnlockDatas(unlockDatas, initIndex)
        patternLayout.onHandlerShown()
    }

    /**
     * 手柄没电的情况
     * */
    fun handleLowBattery(callback: ConnectCallback?) {
        // Only in the foreground is the dialog shown. In the background it returns straight to the
        // connect view, with no dialog or sound.
        if (isForeground) {
            val root: View = inflate(context, R.layout.ori_dialog_low_battery, null)
            val txtKnow: FontTextView = root.findViewById(R.id.ori_tv_know)
            val dialog = Dialog(context)
            setupDialogWindow(
                dialog,
                dialog.context,
                false,
                true,
                R.dimen.dp_305
            )
            dialog.setContentView(root)
            dialog.show()
            // The connect view and onReady come only after the user taps the button.
            txtKnow.setOnClickListener {
                dialog.dismiss()
                showConnectView(callback)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // Notifies the pattern panel and plays the no-connect sound while the dialog is up.
            patternLayout.onLowBattery()
            audioPlayer?.play(R.raw.no_connect)
        } else {
            showConnectView(callback)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Set first, so that connect callbacks arriving during teardown are dropped.
        isDetached = true
        helper.detach(context as AppCompatActivity)
        helper.stop()
        // Nulling the player turns the visibility lambda's player calls into no-ops after detach.
        audioPlayer?.release()
        audioPlayer = null
        batteryReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        batteryReceiver = null
    }

    /**
     * On the first pass this only computes sizes and calls requestLayout, without positioning
     * children. The next pass then reaches super.onLayout.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (!layoutDone) {
            if (padMode) {
                val connectLayoutParams = connectLayout.layoutParams as LayoutParams
                val patternLayoutParams = patternLayout.layoutParams as LayoutParams
                // In pad mode the pattern panel takes the connect panel's width.
                fitHandlePad(width, height, 1.6055555f, 0.222f, connectLayoutParams)
                connectLayout.layoutParams = connectLayoutParams
                patternLayoutParams.width = connectLayoutParams.width
                connectLayout.requestLayout()
            } else {
                val connectLayoutParams = connectLayout.layoutParams as LayoutParams
                val patternLayoutParams = patternLayout.layoutParams as LayoutParams
                fitHandleMobile(width, height, 1.5515151f, 0.1453f, connectLayoutParams)
                connectLayout.layoutParams = connectLayoutParams
                val params = supportSpaceView?.layoutParams as? LayoutParams
                // The spacer takes half of the gap between 0.8547 of the width, which is 1 minus
                // the 0.1453 passed above, and the handle width. Width 2000 with a handle of 1500
                // gives (1709.4 − 1500) / 2 = 104.
                params?.width = (((width / 1f) * 0.8547 - connectLayoutParams.width) / 2).toInt()
                params?.height = connectLayoutParams.height
                supportSpaceView?.layoutParams = params
                AppLogger.logInfo("宽 ${connectLayoutParams.width}")
                // Matches the pattern panel's height to the handle area.
                patternLayoutParams.height = connectLayoutParams.height
                connectLayout.requestLayout()
            }
            layoutDone = true
        } else {
            super.onLayout(changed, l, t, r, b)
        }
    }

    /**
     * mobile模式下按剩余宽度占比调整手柄图片区域大小
     * 剩余宽度占比低于 reductionRatio 时，需要对图片区域进行修正
     * */
    private fun fitHandleMobile(
        rootWidth: Int,
        rootHeight: Int,
        contentRatio: Float,
        reductionRatio: Float,
        params: LayoutParams
    ) {
        // Assuming dp_20 is 40 px: with 2000×900, the handle is 900 × 1.5515 ≈ 1396 and the
        // leftover is 2000 − 1396 − 40 = 564, a ratio of 0.28 ≥ 0.1453, so the size is 1396×900.
        // At width 1500 the leftover ratio falls to 0.04, so the handle shrinks to width 1500 ×
        // 0.8547 − 40 = 1242 and height 1242 / 1.5515 ≈ 800.
        val rw: Float = rootWidth / 1f
        val rh: Float = rootHeight / 1f
        val realWidth = rw - rh * contentRatio - resources.getDimension(R.dimen.dp_20)
        val realRatio = realWidth / rw
        if (realRatio >= reductionRatio) {
            params.height = rootHeight
            params.width = (rh * contentRatio).toInt()
        } else {
            val lw = rw * (1 - reductionRatio) - resources.getDimension(R.dimen.dp_20)
            val lh = lw / contentRatio
            if (lh <= rh) {
                params.height = lh.toInt()
                params.width = lw.toInt()
            } else {
                params.height = rootHeight
                params.width = (rh * contentRatio).toInt()
            }
        }
    }

    /**
     * pad模式下按剩余高度占比调整手柄图片区域大小
     * 剩余高度占比低于 reductionRatio 时，需要对图片区域进行修正
     * */
    private fun fitHandlePad(
        rootWidth: Int,
        rootHeight: Int,
        contentRatio: Float,
        reductionRatio: Float,
        params: LayoutParams
    ) {
        // Assuming dp_10 is 20 px: at 1600×2000 the width-bound size is 1580×984, leaving (2000 −
        // 984) / 2000 = 0.51 ≥ 0.222, so it is kept. At 1600×1200 the leftover is 0.18, so the
        // height becomes 1200 × 0.778 ≈ 933 and the width 933 × 1.6056 ≈ 1498.
        val rw: Float = rootWidth / 1f
        val rh: Float = rootHeight / 1f
        val lw: Float = rw - resources.getDimension(R.dimen.dp_10)
        val lh: Float = lw / contentRatio
        val realRatio = (rh - lh) / rh
        if (realRatio >= reductionRatio) {
            params.width = lw.toInt()
            params.height = lh.toInt()
        } else {
            val rrh = rh.times(1 - reductionRatio)
            val rrw = rrh * contentRatio
            if (rrw <= lw) {
                params.width = rrw.toInt()
                params.height = rrh.toInt()
            } else {
                params.width = lw.toInt()
                params.height = lh.toInt()
            }
        }
    }
}
