/*
 * Declares a one-method interface whose execute runs an action.
 */
package cn.melberix.android.kids.lite.module.main.viewmodel

interface ParentAction {
    fun execute()
}
