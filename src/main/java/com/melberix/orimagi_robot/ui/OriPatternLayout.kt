/*
 * bindUnlockDatas replaces the mode list, builds one square icon per mode and then selects
 * initIndex. select checks that index against the list and its lock, marks the icon at that
 * position, sets the mode title and reports to the collector. The bind methods supply the title,
 * battery icon and mode container, and until they are called the safe calls simply skip those
 * views. onHandlerShown, onLowBattery and resetControl show or hide the container, switch the
 * battery icon and report events.
 */
package com.melberix.orimagi_robot.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.melberix.orimagi_robot.R
import com.melberix.orimagi_robot.RobotController
import com.melberix.orimagi_robot.audio.SoundPlayer
import com.melberix.orimagi_robot.callback.DataCollector
import com.melberix.orimagi_robot.util.isLargeScreen
import com.melberix.orimagi_robot.view.FontTextView
import com.melberix.orimagi_robot.view.UnlockData

/**
 * The row of handle modes (stick, voice, skill). Locked modes show their lock icon and can't be
 * picked; picking a mode shows its title in the handle and reports it to the collector.
 */
class OriPatternLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var audioPlayer: SoundPlayer? = null
    var collector: DataCollector? = null
    var videoUrl: String? = null
    var videoVideoUrlCallback: ((String?) -> Unit)? = { videoUrl = it }
    /**
     * The default action only records the visibility it is given.
     */
    var visibilityChangeAction: ((Boolean) -> Unit)? = { isForeground = it }
    private var isForeground = true
    private var connectLayout: OriConnectLayout? = null
    private var helper: RobotController? = null
    private var txtTitle: FontTextView? = null
    private var ivBattery: ImageView? = null
    private var modeContainer: ConstraintLayout? = null
    private val datas = mutableListOf<UnlockData>()
    /**
     * -1 means no mode is chosen. onHandlerShown reports this value.
     */
    private var selectedIndex = -1

    init {
        // A row under the handle on a pad (OrimagiLayout stacks them), a column beside it on a phone.
        orientation = if (isLargeScreen(context)) HORIZONTAL else VERTICAL
        gravity = Gravity.CENTER
    }

    fun bindConnectLayout(layout: OriConnectLayout) {
        connectLayout = layout
    }

    fun bindHelper(helper: RobotController) {
        this.helper = helper
    }

    fun bindModeViews(title: FontTextView, battery: ImageView, container: ConstraintLayout) {
        txtTitle = title
        ivBattery = battery
        modeContainer = container
    }

    /**
     * Each UnlockData's index must equal its position in the list, because select looks modes up
     * by position and marks the child at that position.
     */
    fun bindUnlockDatas(unlockDatas: List<UnlockData>, initIndex: Int) {
        datas.clear()
        datas.addAll(unlockDatas)
        removeAllViews()
        datas.forEach { data ->
            val icon = ImageView(context).apply {
                // A locked icon can still be clicked, but select returns early for it.
                setImageResource(if (data.isLocked) data.lockedIconRes else data.iconRes)
                setOnClickListener { select(data.index) }
            }
            val size = resources.getDimensionPixelSize(R.dimen.dp_60)
            // The margin on each side is a sixth of the icon size, so a 60 px icon gets 10 px on
            // every side.
            addView(icon, LayoutParams(size, size).apply { setMargins(size / 6, size / 6, size / 6, size / 6) })
        }
        // If initIndex is out of range or locked, nothing is marked selected and selectedIndex
        // keeps its previous value.
        select(initIndex)
    }

    private fun select(index: Int) {
        val data = datas.getOrNull(index) ?: return
        if (data.isLocked) return
        selectedIndex = index
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        // An index past the end of the title array gives null, which leaves the title empty.
        txtTitle?.text = resources.getStringArray(R.array.ori_mode_titles).getOrNull(index)
        collector?.collect("ori_mode_select", mapOf("index" to index, "animation" to data.lottiePath))
    }

    /**
     * The title and battery icon are left as they were.
     */
    fun resetControl() {
        selectedIndex = -1
        for (i in 0 until childCount) getChildAt(i).isSelected = false
        modeContainer?.isVisible = false
    }

    fun onConnectShown() {
        collector?.collect("ori_connect_shown", mapOf("videoUrl" to videoUrl))
    }

    fun onHandlerShown() {
        modeContainer?.isVisible = true
        ivBattery?.setImageResource(R.drawable.ori_high)
        // If resetControl ran since the last pick, this reports -1.
        collector?.collect("ori_handler_shown", mapOf("index" to selectedIndex))
    }

    fun onLowBattery() {
        // This icon stays until the next onHandlerShown sets the high icon again.
        ivBattery?.setImageResource(R.drawable.ori_low)
        collector?.collect("ori_low_battery", emptyMap())
    }
}
