package cn.melberix.android.kids.lite.module.main.data

/**
 * Never posted; it gives every EventBus subscriber at least one @Subscribe method.
 */
class NullEvent
