/*
 * Runs the main screen's side tasks. It fetches the main guide through FreeCourseModel and hands
 * it to a caller's callback. On login it broadcasts SyncWorkFreeEvent and loads the free courses,
 * and it quits the repository's thread when the owner is destroyed.
 */
package cn.melberix.android.kids.lite.module.main.viewmodel

import androidx.lifecycle.LifecycleOwner
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.course.repository.FreeCourseModel
import cn.melberix.android.kids.lite.http.response.ResponseObserver
import cn.melberix.android.kids.lite.module.course.model.MainGuideBean
import cn.melberix.android.kids.lite.module.login.data.LoginEvent
import cn.melberix.android.kids.lite.module.main.data.SyncWorkFreeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainViewModel : BaseViewModel() {
    private val guideRepository = FreeCourseModel()

    fun observeGuide(callback: ((MainGuideBean) -> Unit)?) {
        // The callback runs only on success with non-null data; a null callback, null data and
        // failures all do nothing.
        guideRepository.getMainGuide().subscribe(MainGuideCallback(callback))
    }

    fun syncFreeWork() {
        // The event goes out before the free-course load starts; CourseViewModel reacts to it with
        // reload(false).
        EventBus.getDefault().post(SyncWorkFreeEvent())
        guideRepository.loadFreeCourses()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // The repository thread is stopped before the base class teardown runs.
        guideRepository.quitThread()
        super.onDestroy(owner)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        if (event.login) {
            syncFreeWork()
        }
    }

    private class MainGuideCallback(
            private val callback: ((MainGuideBean) -> Unit)?
    ) : ResponseObserver<MainGuideBean>() {
        override fun onSuccess(data: MainGuideBean?) {
            if (data != null) {
                callback?.invoke(data)
            }
        }

        override fun onFailure(code: Int, msg: String) {}
    }
}
