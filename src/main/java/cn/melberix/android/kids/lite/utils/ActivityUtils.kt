package cn.melberix.android.kids.lite.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Tracks the started activities: which one is on top, and whether the app is in the foreground.
 */
class ActivityUtils private constructor() : Application.ActivityLifecycleCallbacks {

    fun interface OnAppStatusChangedListener {
        fun onChanged(isForeground: Boolean, activity: Activity?)
    }

    private val activities = ArrayList<WeakReference<Activity>>()
    private val startedActivities = HashSet<Int>()
    private var listener: OnAppStatusChangedListener? = null
    private var registeredOn: Application? = null

    /** The activity most recently resumed or started, if it is still alive. */
    var currentActivity: Activity? = null
        get() = field?.takeUnless { it.isFinishing || it.isDestroyed }
        private set

    fun init(application: Application?, listener: OnAppStatusChangedListener?) {
        this.listener = listener
        if (application == null || registeredOn === application) return
        registeredOn?.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
        registeredOn = application
    }

    /** The last created activity that is neither finishing nor destroyed. */
    fun getTopActivity(): Activity? {
        activities.removeAll { it.get() == null }
        return activities.lastOrNull { a -> a.get()?.let { !it.isFinishing && !it.isDestroyed } == true }?.get()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(WeakReference(activity))
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        val wasBackground = startedActivities.isEmpty()
        startedActivities.add(System.identityHashCode(activity))
        if (wasBackground) listener?.onChanged(true, activity)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities.remove(System.identityHashCode(activity)) && startedActivities.isEmpty()) {
            listener?.onChanged(false, activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
        if (currentActivity === activity) currentActivity = null
    }

    companion object {
        private val INSTANCE by lazy { ActivityUtils() }

        @JvmStatic
        fun getInstance(): ActivityUtils = INSTANCE
    }
}
