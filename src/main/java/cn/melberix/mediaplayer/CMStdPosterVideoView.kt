package cn.melberix.mediaplayer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

/**
 * A video view that shows a poster picture until the video is started; tapping the poster plays.
 */
class CMStdPosterVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CMStdVideoView(context, attrs) {

    @JvmField
    val posterImageView: ImageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private var started = false

    init {
        addView(posterImageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        posterImageView.setOnClickListener { start() }
        setOnCompletion {
            started = false
            posterImageView.visibility = View.VISIBLE
        }
    }

    @JvmOverloads
    fun setUp(url: String?, title: String?, screen: Int = 0, engine: Class<*> = CMMediaExo::class.java) {
        started = false
        posterImageView.visibility = View.VISIBLE
        setUp(VideoDataSource(url, title), screen, engine)
    }

    private fun start() {
        posterImageView.visibility = View.GONE
        started = true
        play()
    }

    fun resume() {
        if (started) play()
    }

    fun reset() {
        started = false
        release()
        posterImageView.visibility = View.VISIBLE
    }

    /**
     * Returns true when the view consumed the back press; this view has no full-screen mode, so it
     * never does.
     */
    fun backPress(): Boolean = false
}
