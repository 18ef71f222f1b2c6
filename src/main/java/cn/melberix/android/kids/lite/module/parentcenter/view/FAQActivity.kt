/*
 * FAQ web screen built on CommonWebActivity2 that registers an FAQBridge for page scripts; start
 * passes the address, the title flag and an optional title token as intent extras.
 */
package cn.melberix.android.kids.lite.module.parentcenter.view

import android.content.Context
import android.content.Intent
import cn.melberix.android.kids.lite.web.CommonWebActivity2

class FAQActivity : CommonWebActivity2() {

    override fun addJavascriptMapObject() {
        dWebView.addJavascriptObject(FAQBridge(this), null)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, url: String, isShowTitle: Boolean, titleToken: String?) {
            val intent = Intent(context, FAQActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("is_show_title", isShowTitle)
            // A null titleToken is still put under "key_title_token", so the extra is present with
            // a null value.
            intent.putExtra("key_title_token", titleToken)
            context.startActivity(intent)
        }
    }
}
