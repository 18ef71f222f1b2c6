/*
 * Callbacks a player raises when playback starts, stops or toggles fullscreen.
 */
package cn.melberix.android.kids.lite.views

interface PlayerControlCallback {
  fun onStart()

  fun onFullscreenChanged(isFullscreen: Boolean)
  fun onStop()

}
