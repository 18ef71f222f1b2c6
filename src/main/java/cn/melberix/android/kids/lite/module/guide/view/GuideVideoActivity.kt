/*
 * Hosts GuideMediaFragment for a MediaBean and a package ID passed as intent extras, and reports
 * study status once the main thread is idle. launch builds the intent with the same "media" and
 * "packageID" keys that onCreate reads. onCreate reuses a fragment already attached to R.id.root,
 * and otherwise creates one from the extras. The report sends an UploadStatusBean to ApiService
 * and ignores both success and failure.
 */
package cn.melberix.android.kids.lite.module.guide.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.os.Parcelable

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.activity.BaseActivity
import cn.melberix.android.kids.lite.databinding.ActivityGuideVideoBinding
import cn.melberix.android.kids.lite.http.response.BaseObserver
import cn.melberix.android.kids.lite.module.guide.viewmodel.GuideViewModel
import cn.melberix.android.kids.lite.module.ide.data.MediaBean
import cn.melberix.android.kids.lite.module.ide.data.UploadStatusBean
import cn.melberix.android.kids.lite.network.ApiService
import cn.melberix.android.kids.lite.network.ServiceManager
import cn.melberix.android.kids.lite.network.rx.RxSchedulers

class GuideVideoActivity : BaseActivity<ActivityGuideVideoBinding, GuideViewModel>() {

  private lateinit var guideFragment: GuideMediaFragment

  override fun initView2() {

  }

  override fun contentViewId() = R.layout.activity_guide_video

  override fun initData() {
    // The view model is created directly here rather than obtained from a provider.
    viewModel = GuideViewModel()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    val buildInCourseBean = intent.getParcelableExtra<Parcelable>("media")
    // A missing extra or one of another type gives null, and the fragment then falls back to an
    // empty MediaBean.
    val mediaBean: MediaBean? = if (buildInCourseBean is MediaBean) buildInCourseBean else null
    val packageID = intent.getLongExtra("packageID", 0)
    // After recreation the FragmentManager has already restored the fragment, so looking it up
    // first prevents adding a second copy.
    val restoredFragment = supportFragmentManager.findFragmentById(R.id.root) as? GuideMediaFragment
    if (restoredFragment != null) {
      guideFragment = restoredFragment
    } else {
      guideFragment = GuideMediaFragment.createInstance(mediaBean)
      supportFragmentManager.beginTransaction().apply {
        add(R.id.root, guideFragment)
        commit()
      }
    }
    // The report is deferred until the queue is idle so it does not delay first layout. Every
    // onCreate, including recreation, registers a new handler and so sends another report.
    Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler { reportUploadStatus(packageID, mediaBean) })
  }

  override fun init() {

  }

  companion object {
    @JvmStatic
    fun startActivity(context: Context, mediaBean: MediaBean, packageID: Long) {
      launch(context, mediaBean, packageID)
    }

    private fun reportUploadStatus(packageID: Long, mediaBean: MediaBean?): Boolean {
      // A null bean sends term and course IDs of 0; for example, packageID 5 with no bean gives
      // UploadStatusBean(5, 0, 0).
      ServiceManager.getInstance().create(ApiService::class.java).uploadStudyStatus(UploadStatusBean(packageID, mediaBean?.term_id
        ?: 0, mediaBean?.course_id ?: 0))
        .compose(RxSchedulers.applySchedulers())
        .subscribe(object : BaseObserver<String>() {
          override fun onFailure(code: Int, msg: String) {
          }

          override fun onSuccess(data: String?) {
          }
        })
      // Returning false removes the idle handler, so it runs only once per registration.
      return false
    }

    fun launch(context: Context, mediaBean: MediaBean, packageID: Long) {
      // The keys used here must match the ones onCreate reads, or it gets a null bean and package
      // ID 0.
      val intent = Intent(context, GuideVideoActivity::class.java)
      intent.putExtra("media", mediaBean)
      intent.putExtra("packageID", packageID)
      context.startActivity(intent)
    }
  }
}
