/*
 * Tablet layout of the course IDE, with the video on top and the IDE area below. Once the root
 * view has been laid out, the video gets the full root width at 16:9. The area below is sized at
 * 3:4 of the width, clamped to the remaining height. Its layout params are posted as
 * MusicBoardSizeEV and SizeEV. The player starts right away, follows the fragment's pause and
 * resume, and also reacts to FlagBean events. A configuration change only posts QuestionRedrawEV.
 */
package cn.melberix.android.kids.lite.module.ide.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.ViewTreeObserver

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import butterknife.BindView

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.bridge.IdeBridge
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.MediaBean
import cn.melberix.android.kids.lite.module.ide.data.MusicBoardSizeEV
import cn.melberix.android.kids.lite.module.ide.data.QuestionRedrawEV
import cn.melberix.android.kids.lite.module.ide.data.SizeEV
import cn.melberix.android.kids.lite.module.main.data.FlagBean

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 课程ide(平板端)
 */
class PadCourseFragment : CourseMediaFragment() {
    override fun getLayoutId(): Int = R.layout.fragment_course_pad

    override fun getCourseIDE(): CourseIDE? {
        val courseIDE = arguments?.getParcelable<CourseIDE>("data")
        return if (courseIDE is CourseIDE) courseIDE else null
    }

    override fun createMediaBean(): MediaBean? {
        val mediaBean = arguments?.getParcelable<MediaBean>("media")
        return if (mediaBean is MediaBean) mediaBean else null
    }

    override fun initCourseView() {
        IdeBridge.toggleUploadButton(true)
    }

    override fun initData() {
        // Without a context nothing is set up, not even the base class's initData.
        context ?: return
        super.initData()
        layoutMediaView()
        cmStdVideoView.startVideo()
        ivBack.setOnClickListener {
            handleExit()
        }
    }

    fun layoutMediaView() {
        // The sizes depend on the root's laid-out dimensions, so the work waits for a global
        // layout pass. The listener removes itself after one run.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val screenWidth: Int = rootView.width
                val videoHeight = screenWidth * 9 / 16
                var profileHeight = screenWidth * 3 / 4
                val margin: Int
                // Example: a 1200x1600 root gives video 675 and profile 900. Their sum of 1575
                // fits, so margin is 25 and offset is 12. A 1600x1200 root gives 900 plus 1200,
                // which is too tall, so profile becomes 300 and margin is 0.
                if (videoHeight + profileHeight > rootView.height) {
                    profileHeight = rootView.height - videoHeight
                    margin = 0
                } else {
                    margin = rootView.height - videoHeight - profileHeight
                }
                // Half of the spare height goes above the video and half goes below the profile
                // area.
                val offset: Int = (margin * 0.5).toInt()
                val layoutParams = cmStdVideoView.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.topMargin = offset
                layoutParams.width = screenWidth
                layoutParams.height = videoHeight
                cmStdVideoView.layoutParams = layoutParams
                val lp = ConstraintLayout.LayoutParams(screenWidth, profileHeight)
                lp.bottomToBottom = R.id.h5
                lp.bottomMargin = offset
                EventBus.getDefault().post(MusicBoardSizeEV(lp)) // 通知更新播出盘尺寸
                EventBus.getDefault().post(SizeEV(lp, true)) // 通知更新ide尺寸
                rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Resume and pause leave the player alone while the fragment has no context.
        if (context == null) {
            return
        }
        cmStdVideoView.resumeVideo()
    }

    override fun onPause() {
        super.onPause()
        if (context == null) {
            return
        }
        cmStdVideoView.pause()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventBus.getDefault().post(QuestionRedrawEV())
    }

    @Subscribe
    fun onEventArrived(flagBean: FlagBean?) {
        if (flagBean == null) return
        if (flagBean.flag) {
            cmStdVideoView.pause()
        } else {
            cmStdVideoView.resumeVideo()
        }
    }

    companion object {
        fun newInstance(mediaBean: MediaBean?, courseIDE: CourseIDE?): PadCourseFragment {
            val bundle = Bundle()
            bundle.putParcelable("media", mediaBean)
            bundle.putParcelable("data", courseIDE)
            val fragment = PadCourseFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    @BindView(R.id.iv_back)
    lateinit var ivBack: AppCompatImageView
}
