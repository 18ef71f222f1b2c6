/*
 * Dialog that clears its stored dismiss callback once the base dismiss has run.
 */
package cn.melberix.android.kids.lite.views.pop

import android.app.Dialog
import android.content.Context

class SimpleSingleDialog protected constructor(context: Context) : Dialog(context) {

  private var dismissCallback: (() -> Unit)? = null

  override fun dismiss() {
    super.dismiss()
    dismissCallback = null
  }
}
