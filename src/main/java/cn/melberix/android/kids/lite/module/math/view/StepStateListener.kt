/*
 * Callback contract for reporting whether a step has become completed.
 */
package cn.melberix.android.kids.lite.module.math.view

/**
 * 步骤状态变化监听器
 */
interface StepStateListener {
    fun onStateChanged(isCompleted: Boolean)
}
