/*
 * Declares a callback that receives a boolean flag when a page finishes loading.
 */
package cn.melberix.android.kids.lite.web

interface PageFinishedListener {
    fun onPageFinished(b: Boolean)
}
