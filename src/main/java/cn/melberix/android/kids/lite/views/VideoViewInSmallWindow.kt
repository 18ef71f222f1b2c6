/*
 * A full-screen dimmed overlay that plays one video in a centred, rounded-corner CMStdVideoView
 * with a close button. On creation it sizes the video to fit the screen minus a dp_45 border at
 * 16:9, then clips it to a rounded outline. playVideo feeds a VideoPlayerBean's URL to the player.
 * It also routes completion, errors and the close button to the bean's lambdas and to
 * onDismissListener. The player is released when the view leaves the window.
 */
package cn.melberix.android.kids.lite.views

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.common.display.ScreenUtils
import cn.melberix.android.kids.lite.module.math.model.VideoPlayerBean
import cn.melberix.mediaplayer.CMStdVideoView
import cn.melberix.mediaplayer.VideoDataSource
import cn.melberix.mediaplayer.VideoMatchInfo
import cn.melberix.mediaplayer.listener.OnStaticsListener
import cn.melberix.mediaplayer.listener.VideoPlayListenerAdapter

/**
 * 小窗口视频播放器
 */
class VideoViewInSmallWindow @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : ConstraintLayout(
  context, attrs, defStyleAttr
) {

  /**
   * Nullable, but init dereferences it with !!, so the inflated layout must contain
   * std_video_view_small.
   */
  var stdVideo: CMStdVideoView? = null

  var ivClose: ImageView

  init {
    View.inflate(context, R.layout.video_in_samll_window, this)
    ivClose = findViewById(R.id.iv_close)
    stdVideo = findViewById(R.id.std_video_view_small)
    // An empty listener still makes the overlay clickable, so touches stop here.
    setOnClickListener {
      // 消费点击事件，防止穿透到下层
    }
    applyVideoSize()
    val viewOutlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View, outline: Outline) {
        var rect = Rect()
        view.getGlobalVisibleRect(rect)
        // The clip shape starts at 0,0 and takes its size from the view's own laid-out size,
        // with dp_50 corner radius.
        outline.setRoundRect(
          Rect(
            0, 0, view.width, view.height
          ), resources.getDimension(R.dimen.dp_50)
        )
      }
    }
    stdVideo!!.outlineProvider = viewOutlineProvider
    stdVideo!!.clipToOutline = true
    setBackgroundColor(ContextCompat.getColor(context, R.color._70000000))
  }

  private fun applyVideoSize() {
    val displayWidth = ScreenUtils.getScreenWidth(context) - resources.getDimension(R.dimen.dp_45) * 2
    val displayHeight = ScreenUtils.getScreenHeight(context) - resources.getDimension(R.dimen.dp_45) * 2

    // Example: a 1600 by 800 area needs 900 height at full width, which is over 800, so the height
    // is fixed at 800. The width is then left to the layout's constraints.
    val expectHeightAtDeviceWidth = 9 / 16f * displayWidth
    if (expectHeightAtDeviceWidth > displayHeight) {//以高度计算
      val constraintSet = ConstraintSet()
      // Cloning keeps the inflated constraints so only the video's size changes.
      constraintSet.clone(this)
      constraintSet.constrainHeight(R.id.std_video_view_small, displayHeight.toInt())
      constraintSet.constrainWidth(R.id.std_video_view_small, ConstraintSet.MATCH_CONSTRAINT)
      constraintSet.applyTo(this)
    } else {
      val constraintSet = ConstraintSet()
      constraintSet.clone(this)
      constraintSet.constrainWidth(R.id.std_video_view_small, displayWidth.toInt())
      constraintSet.constrainHeight(R.id.std_video_view_small, ConstraintSet.MATCH_CONSTRAINT)
      constraintSet.applyTo(this)
    }
  }

  fun pause() {
    stdVideo?.pause()
  }

  fun resume() {
    stdVideo?.startPlay()
  }

  fun stop() {
    stdVideo?.stop()
    stdVideo?.setDismissControlViewStatus(View.INVISIBLE)
  }

  var onDismissListener: DismissListener? = null

  fun getState(): Int {
    // -1 when there is no video view.
    return stdVideo?.getState() ?: -1
  }

  fun playVideo(
    videoPlayerBean: VideoPlayerBean, playMode: Int, onStaticsListener: OnStaticsListener
  ) {
    // Positional destructuring, so it follows VideoPlayerBean's component order.
    val (videoUrl, onComplete, onClose, onError) = videoPlayerBean


    val builder = VideoDataSource(videoUrl)
    // Without looping the player can finish, which is what triggers onComplete.
    builder.looping = false
    stdVideo?.let { video ->
      video.setUp(builder, 0)
      video.startPlay()
      video.setDismissControlViewStatus(View.INVISIBLE)
      video.setOnVideoPlayListener(object : VideoPlayListenerAdapter() {
        // Each playVideo call installs a fresh listener, so this flag resets per video.
        private var started = false
        override fun onInfo(what: Int, extra: Int) {
          super.onInfo(what, extra)
          // 画面开始渲染后只处理一次
          if ((what == 3 || what == 10008) && extra == 0 && !started) {
            stdVideo?.setDismissControlViewStatus(View.INVISIBLE)
            started = true
            // In play mode 6 the video stops on its first rendered frame instead of playing on.
            if (playMode == 6) {
              video.pause()
            }
          }
        }

        // The bean's completion lambda runs before the dismiss listener is told.
        override fun onComplete() {
          onComplete.invoke()
          onDismissListener?.onDismiss(video.videoMatchInfo)
        }

        // Errors only reach the bean's lambda; the dismiss listener is not called.
        override fun onError(errorMessage: String?) {
          onError.invoke()
        }
      })
      video.setOnStaticsListener(onStaticsListener)
    }
    // Replaces any close handler from a previous playVideo call.
    ivClose.setOnClickListener {
      onClose.invoke()
      stdVideo?.stopPlayback()
      // Dismiss is reported only when match info exists.
      stdVideo?.videoMatchInfo?.let { info -> onDismissListener?.onDismiss(info) }
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Releases the player whenever the view is detached.
    stdVideo?.release()
  }

  /**
   * Declared as a fun interface, so callers can assign a lambda.
   */
  fun interface DismissListener {
    fun onDismiss(videoMatchInfo: VideoMatchInfo)
  }
}
