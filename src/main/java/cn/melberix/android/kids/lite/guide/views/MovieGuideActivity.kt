/*
 * Plays an interactive video described by an InteractConfig carried in the launch intent. onCreate
 * builds an InteractConfigValidator helper from that config and finishes at once if the helper
 * reports the config invalid. Otherwise it binds the helper to the InteractVideoView and activates
 * it. Lifecycle callbacks pause, resume and save the player's progress. The public View-taking
 * methods change the player at run time: they clear its history, change its corner radius, toggle
 * a cover over it and build statistics data.
 */
package cn.melberix.android.kids.lite.guide.views

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import cn.melberix.android.kids.b2c.R as B2cR
import cn.melberix.android.kids.lite.R
import cn.melberix.android.kids.lite.common.ui.BaseActivity
import com.melberix.interact_video.interact.InteractConfigValidator
import com.melberix.interact_video.interact.InteractVideoView
import com.melberix.interact_video.interact.bean.CacheData
import com.melberix.interact_video.interact.bean.InteractConfig
import com.melberix.interact_video.interact.listener.EmptyInteractPlayerListener

class MovieGuideActivity : BaseActivity() {
    /**
     * Each view property calls findViewById on every read instead of caching, so none may be read
     * before the layout from getLayoutId is in place.
     */
    private val iv_close: android.view.View get() = findViewById(R.id.iv_close)
    private val interactVideoView: InteractVideoView get() = findViewById(R.id.interactVideoView)
    private val back: android.view.View get() = findViewById(R.id.back)
    private val go: android.view.View get() = findViewById(R.id.go)

    /**
     * Null until onCreate assigns the built helper; maidian does nothing while it is still null.
     */
    var helper: InteractConfigValidator? = null


    companion object {
        /**
         * Launch through this method: onCreate reads the config back under the same key and casts
         * it to a non-null type, so starting the activity without this extra makes that cast
         * throw.
         */
        fun start(ctx: Context, movieGuideBean: InteractConfig) {
            val intent = Intent(ctx, MovieGuideActivity::class.java)
            intent.putExtra("extra_guide_data", movieGuideBean)
            ctx.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return B2cR.layout.activity_movie_guide
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bean = intent.getSerializableExtra("extra_guide_data") as InteractConfig

        //1.预处理配置
        InteractConfigValidator.hasCameraPreviewNodes(bean)
        bean.version
        //2.生成helper
        helper =
            InteractConfigValidator.create(this)
                .setConfig(bean, null,"")
                .setAutoPlay(true)
                .setPlayerCallback(object : EmptyInteractPlayerListener(){

                    // The player listener shows a long toast on this activity whenever the player
                    // reports a pause; the empty overrides below only defer to
                    // EmptyInteractPlayerListener.
                    override fun onPause() {
                        super.onPause()
                        with(this@MovieGuideActivity){
                            Toast.makeText(this, "小老弟，我跟你讲，现在在播放最后一个视频", Toast.LENGTH_LONG).show()
                        }


                    }

                    override fun onResult(isSuccess: Boolean, result: String?) {
                        super.onResult(isSuccess, result)

                    }

                    override fun onRetry() {
                        super.onRetry()

                    }

                    override fun onSkip() {
                        super.onSkip()
                    }

                    // On cancel the toast is followed by clearHistory on the player view.
                    override fun onCancel() {
                        super.onCancel()

                        with(this@MovieGuideActivity){
                            Toast.makeText(this, "视频播放完成了", Toast.LENGTH_LONG).show()
                            interactVideoView.clearHistory()
                        }
                    }

                    override fun onCacheLoaded(data: CacheData?) {
                        super.onCacheLoaded(data)

                    }
                })

        //3.判断是否有效
        helper?.apply {
            // Because apply is inline, this return leaves onCreate itself, so an invalid config
            // also skips setUp and the close-button listener.
            if (!isConfigValid()) {
                finish()
                return
            }
            getCacheData()
        }

        //4.把播放器和数据链接
        interactVideoView.setUp(helper!!)
        interactVideoView.setActive(true)

        iv_close.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        // Saves the player's progress before the base class tears the activity down.
        interactVideoView.saveProgress()
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        // Pausing here and resuming in onResume ties playback to the activity being in the
        // foreground.
        interactVideoView.pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        interactVideoView.resumeVideo()
    }

    fun restart(view: View) {
        interactVideoView?.clearHistory()
    }



    /**
     * These methods have the public, single-View signature that android:onClick layout attributes
     * require.
     */
    fun radius0(view: View) {
        interactVideoView?.setPlayerRadius(0f)


    }

    fun radius12(view: View) {
        // getDimension returns the dp_12 resource already converted to pixels for the current
        // screen density.
        interactVideoView?.setPlayerRadius(resources.getDimension(B2cR.dimen.dp_12))
    }



    /**
     * go and back mirror each other: go shows the cover and deactivates the player, back hides it
     * and reactivates it, and each enables only the other button, so presses alternate between
     * them.
     */
    fun go(view:View){
        findViewById<View>(R.id.cover).visibility = View.VISIBLE
        interactVideoView?.setActive(false)
        back.isEnabled = true
        go.isEnabled = false
    }

    fun back(view:View){
        findViewById<View>(R.id.cover).visibility = View.GONE
        interactVideoView?.setActive(true)
        go.isEnabled = true
        back.isEnabled = false
    }


    fun maidian(view:View){
        helper?.buildStatisticData()
    }

}
