package cn.melberix.android.kids.lite.module.main.data

/**
 * Posted on the EventBus whenever the app goes to the foreground or the background.
 */
data class HomeEvent(val isForeground: Boolean)
