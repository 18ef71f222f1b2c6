/*
 * Phone layout of the course IDE, which switches between a code tab and a video tab inside one
 * fragment. newInstance packs the media, course data and starting tab into the arguments. initData
 * reads them back, wires touch feedback on the four buttons and opens the chosen tab. Tab and side
 * bar changes are announced to other screens as MobSizeEV events on the default EventBus. Incoming
 * SideBarEV events show or hide the side bar. The player is started lazily on the first switch to
 * the video tab and only paused or resumed after that.
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView
import butterknife.OnClick

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.bridge.IdeBridge
import cn.melberix.android.kids.lite.module.ide.data.CommitEV
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.MediaBean
import cn.melberix.android.kids.lite.module.ide.data.MobSizeEV
import cn.melberix.android.kids.lite.module.ide.data.SideBarEV

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 课程ide(手机端)
 */
class MobCourseFragment : CourseMediaFragment(), View.OnTouchListener {
    @BindView(R.id.sideBar)
    lateinit var sideBar: View

    @BindView(R.id.codeBtn)
    lateinit var codeBtn: View

    @BindView(R.id.videoBtn)
    lateinit var videoBtn: View

    @BindView(R.id.commitBtn)
    lateinit var commitBtn: View

    @BindView(R.id.exitBtn)
    lateinit var exitBtn: View

    @BindView(R.id.alum_frame)
    lateinit var alum_frame: FrameLayout

    /**
     * Measured size of the video view. It is captured once after first layout and reused for every
     * side bar layout.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var codeTabSelected = false
    private var videoTabSelected = false
    /**
     * Set when the first video tab switch calls startVideo. Until then, onPause and onResume leave
     * the player alone.
     */
    private var playerStarted = false
    override fun getLayoutId(): Int = R.layout.fragment_course_mob

    override fun createMediaBean(): MediaBean? {
        val mediaBean = arguments?.getParcelable<MediaBean>("media")
        return if (mediaBean is MediaBean) mediaBean else null
    }

    override fun getCourseIDE(): CourseIDE? {
        val courseIDE = arguments?.getParcelable<CourseIDE>("data")
        return if (courseIDE is CourseIDE) courseIDE else null
    }

    override fun initCourseView() {
        IdeBridge.toggleUploadButton(false)
    }

    public override fun initData() {
        super.initData()
        exitBtn.setOnTouchListener(this)
        commitBtn.setOnTouchListener(this)
        videoBtn.setOnTouchListener(this)
        codeBtn.setOnTouchListener(this)
        val tab = arguments?.getString("tab")
        // A tab argument of "class" opens on the video tab. Anything else, null included, opens on
        // the code tab.
        if (tab == "class") {
            showVideoTab()
        } else {
            showCodeTab()
        }
        // Posted so that the video view has been laid out and reports its real width and height.
        cmStdVideoView.post { updateLayoutSize(tab) }
    }

    override fun onPause() {
        super.onPause()
        if (playerStarted) {
            cmStdVideoView.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (playerStarted && videoTabSelected) {
            cmStdVideoView.resumeVideo()
        }
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> when (v.id) {
                R.id.commitBtn -> commitBtn.alpha = 1f
                R.id.exitBtn -> exitBtn.alpha = 1f
            }
            MotionEvent.ACTION_UP -> when (v.id) {
                R.id.commitBtn -> commitBtn.alpha = 0.5f
                R.id.exitBtn -> exitBtn.alpha = 0.5f
                R.id.codeBtn -> {
                    SoundPoolManager.instanceLazy.play(R.raw.button_click_audio)
                    showCodeTab()
                }
                R.id.videoBtn -> {
                    SoundPoolManager.instanceLazy.play(R.raw.button_click_audio)
                    showVideoTab()
                }
            }
        }
        // Returning false leaves the event unconsumed, so the click bindings in onSingleClick
        // still fire after this alpha feedback.
        return false
    }

    @OnClick(R.id.exitBtn, R.id.commitBtn, R.id.videoBtn, R.id.codeBtn)
    fun onSingleClick(view: View) {
        // Only commit and exit act here. The tab buttons do their switching on ACTION_UP in
        // onTouch.
        when (view.id) {
            R.id.commitBtn -> EventBus.getDefault().post(CommitEV(CommitEV.Kind.NORMAL))
            R.id.exitBtn -> handleExit()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSideBarEV(ev: SideBarEV) {
        // The visibility checks make a repeated event with the same show flag do nothing.
        if (ev.show && sideBar.visibility == View.GONE) {
            applySideBarLayout(show = true, animate = true)
        }
        if (!ev.show && sideBar.visibility == View.VISIBLE) {
            applySideBarLayout(show = false, animate = true)
        }
    }

    private fun updateLayoutSize(tab: String?) {
        videoWidth = cmStdVideoView.width
        videoHeight = cmStdVideoView.height
        // The side bar starts out visible. Its resize is animated unless the fragment opened on
        // the video tab.
        applySideBarLayout(true, tab != "class")
    }

    private fun applySideBarLayout(show: Boolean, animate: Boolean) {
        if (show) {
            sideBar.visibility = View.VISIBLE
            // When shown, the posted layout keeps the video's measured size. When hidden, it spans
            // the parent width at the same height. Both anchor bottom and end to h5.
            val lp = ConstraintLayout.LayoutParams(videoWidth, videoHeight)
            lp.bottomToBottom = R.id.h5
            lp.endToEnd = R.id.h5
            EventBus.getDefault().post(MobSizeEV(lp, animate))
        } else {
            sideBar.visibility = View.GONE
            val lp = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight)
            lp.bottomToBottom = R.id.h5
            lp.endToEnd = R.id.h5
            EventBus.getDefault().post(MobSizeEV(lp, animate))
        }
    }

    private fun showCodeTab() {
        if (codeTabSelected) return // 已切到该tab，不再重复切换
        // The switch runs in a later message posted to the button, after the current touch
        // handling has returned.
        codeBtn.postDelayed({
            videoTabSelected = false
            if (!codeTabSelected) {
                codeTabSelected = true
            }
            videoBtn.isSelected = false
            codeBtn.isSelected = true
            // INVISIBLE hides the player while keeping its layout space.
            cmStdVideoView.visibility = View.INVISIBLE
            pausePlayback()
            EventBus.getDefault().post(MobSizeEV(null, true))
        }, 1)
    }

    private fun showVideoTab() {
        // Unlike showCodeTab there is no early return here. The player is started only on the
        // first call.
        if (!playerStarted) {
            cmStdVideoView.startVideo()
            playerStarted = true
        }
        videoBtn.postDelayed({
            codeTabSelected = false
            if (!videoTabSelected) {
                videoTabSelected = true
            }
            videoBtn.isSelected = true
            codeBtn.isSelected = false
            cmStdVideoView.visibility = View.VISIBLE
            resumePlayback()
            EventBus.getDefault().post(MobSizeEV(null, false))
            // Showing the video tab also stops the running project through IdeBridge.
            IdeBridge.stopProject()
        }, 1)
    }

    companion object {
        /**
         * The three values are stored under the keys that createMediaBean, getCourseIDE and
         * initData read back.
         */
        fun newInstance(mediaBean: MediaBean?, courseIDE: CourseIDE?, tab: String?): MobCourseFragment {
            val bundle = Bundle()
            bundle.putParcelable("media", mediaBean)
            bundle.putParcelable("data", courseIDE)
            bundle.putString("tab", tab)
            val fragment = MobCourseFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
