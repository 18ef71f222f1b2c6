package cn.melberix.android.kids.lite.module.parentcenter.model

import cn.melberix.android.kids.lite.componentbase.logging.Logger

/**
 * Records a settings-page action by its event name.
 */
class EventTracker {

    fun track(event: String) {
        Logger.info("EventTracker", event)
    }
}
