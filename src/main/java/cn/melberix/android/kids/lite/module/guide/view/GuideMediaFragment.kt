/*
 * Plays a guide video in a QuestionMediaFragment subclass. Playback starts once data is
 * initialized, pauses and resumes with the fragment lifecycle, and the back button finishes the
 * host activity. The MediaBean comes from the "media" argument set by createInstance, and no
 * CourseIDE is supplied.
 */
package cn.melberix.android.kids.lite.module.guide.view

import android.os.Bundle
import android.os.Parcelable
import android.view.View

import butterknife.OnClick

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.module.ide.data.CourseIDE
import cn.melberix.android.kids.lite.module.ide.data.MediaBean
import cn.melberix.android.kids.lite.module.ide.view.QuestionMediaFragment

class GuideMediaFragment : QuestionMediaFragment() {


  override fun initData() {
    super.initData()
    cmStdVideoView.startVideo()
  }

  @OnClick(R.id.btn_guide_back)
  override fun onClick(v: View) {
    when (v?.id) {
      R.id.btn_guide_back -> closeActivity()
      else -> super.onClick(v)
    }
  }

  override fun onResume() {
    super.onResume()
    // The safe call skips resuming when the video view is not set.
    cmStdVideoView?.resumeVideo()
  }

  override fun onPause() {
    super.onPause()
    cmStdVideoView?.pauseVideo()
  }

  override fun getLayoutId(): Int = R.layout.fragment_guide_video

  override fun createMediaBean(): MediaBean {
    val bundle: Bundle? = this.arguments
    val obj = bundle?.getParcelable<Parcelable>("media")
    // A missing argument or one that is not a MediaBean yields an empty MediaBean instead of null.
    return obj as? MediaBean ?: MediaBean()
  }

  private fun closeActivity() {
    activity?.finish()
  }

  companion object {
    fun createInstance(media: MediaBean?): GuideMediaFragment {
      val bundle = Bundle()
      val fragment = GuideMediaFragment()
      bundle.putParcelable("media", media)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun getCourseIDE(): CourseIDE? {
    return null
  }

}
