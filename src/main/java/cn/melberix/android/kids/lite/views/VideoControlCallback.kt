/*
 * Callbacks for a video control overlay being shown, hidden or changing visibility.
 */
package cn.melberix.android.kids.lite.views

interface VideoControlCallback {
  fun onVisibilityChanged(visible: Boolean)

  fun onShow()

  fun onHide()
}
