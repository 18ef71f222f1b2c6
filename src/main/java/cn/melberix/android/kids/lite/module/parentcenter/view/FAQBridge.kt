/*
 * Lets FAQ page scripts play the UI click sound, and always makes the SoundPoolManager call on the
 * main thread.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.os.Looper
import android.webkit.JavascriptInterface
import androidx.appcompat.app.AppCompatActivity
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager

class FAQBridge(private val context: AppCompatActivity) {
    @JavascriptInterface
    fun playClickVoice(value: Any?) {
        // Script calls usually arrive off the main thread; in that case the sound is posted
        // through runOnUiThread instead of being played inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
        } else {
            context.runOnUiThread {
                SoundPoolManager.instanceLazy.play(R.raw.click_ui_audio)
            }
        }
    }
}
