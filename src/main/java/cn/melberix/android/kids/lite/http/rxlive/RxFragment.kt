/*
 * Base fragment that publishes its lifecycle callbacks as FragmentLiveEvent values into a
 * BehaviorSubject, so streams composed with bindUntilDestroy end on DESTROY. Most setup callbacks
 * emit after calling super, and teardown callbacks emit before it, so bound streams end before the
 * framework tears anything down. Several overrides also forward pause, resume, hidden-state,
 * view-creation and visibility-hint changes to the Sensors Data FragmentTrackHelper for automatic
 * tracking.
 */
package cn.melberix.android.kids.lite.http.rxlive

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.autotrack.aop.FragmentTrackHelper
import io.reactivex.subjects.BehaviorSubject

open class RxFragment : Fragment() {

    private val lifecycleSubject = BehaviorSubject.create<FragmentLiveEvent>()

    /**
     * Only DESTROY can be bound here; e.g. a stream started in onCreateView keeps running past
     * DESTROY_VIEW until onDestroy.
     */
    fun <T> bindUntilDestroy(): LifecycleTransformer<T, FragmentLiveEvent> {
        return LifecycleTransformer(lifecycleSubject, FragmentLiveEvent.DESTROY)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lifecycleSubject.onNext(FragmentLiveEvent.ACTIVITY_CREATE)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        lifecycleSubject.onNext(FragmentLiveEvent.ATTACH)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleSubject.onNext(FragmentLiveEvent.CREATE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Unlike the other setup events, CREATE_VIEW is published before super.onCreateView
        // returns a view.
        lifecycleSubject.onNext(FragmentLiveEvent.CREATE_VIEW)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        lifecycleSubject.onNext(FragmentLiveEvent.DESTROY)
        super.onDestroy()
    }

    override fun onDestroyView() {
        lifecycleSubject.onNext(FragmentLiveEvent.DESTROY_VIEW)
        super.onDestroyView()
    }

    override fun onDetach() {
        lifecycleSubject.onNext(FragmentLiveEvent.DETACH)
        super.onDetach()
    }

    @SensorsDataInstrumented
    override fun onPause() {
        lifecycleSubject.onNext(FragmentLiveEvent.PAUSE)
        super.onPause()
        // Tracking runs after super.onPause and after PAUSE has been published.
        FragmentTrackHelper.trackFragmentPause(this)//自动插入埋点
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        lifecycleSubject.onNext(FragmentLiveEvent.RESUME)
        // Tracking runs after super.onResume and after RESUME has been published.
        FragmentTrackHelper.trackFragmentResume(this)//自动插入埋点
    }

    override fun onStart() {
        super.onStart()
        lifecycleSubject.onNext(FragmentLiveEvent.START)
    }

    override fun onStop() {
        lifecycleSubject.onNext(FragmentLiveEvent.STOP)
        super.onStop()
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hidden-state changes publish no FragmentLiveEvent; they only go to the tracker.
        FragmentTrackHelper.trackOnHiddenChanged(this,hidden)//自动插入埋点
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tracker receives the created view and the saved state after super has run.
        FragmentTrackHelper.onFragmentViewCreated(this,view,savedInstanceState)//自动插入埋点
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility-hint changes publish no FragmentLiveEvent either; they only go to the
        // tracker.
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this,isVisibleToUser)//自动插入埋点
    }
}
