/*
 * Two-option dialog configured through its Builder, which creates the dialog and sets the title,
 * the button texts and the callback. Each button passes its index to the callback, 0 for negative
 * and 1 for positive, and then dismisses. Because dismiss clears the callback, a dialog shown
 * again after dismissal reports nothing until callback is set anew.
 */
package cn.melberix.android.kids.lite.views.pop

import android.app.Dialog
import android.content.Context
import android.view.View
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.utils.setupDialogWindow
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SimpleDualDialog private constructor(context: Context) : Dialog(context) {

  private var title: String? = null
  private var negativeText: String? = null
  private var positiveText: String? = null
  private var callback: ((optionIndex: Int) -> Unit)? = null

  /**
   * The content view is set here, so the Builder's setters can look up the text views straight
   * away.
   */
  init {
    setContentView(R.layout.dialog_dual_option)
    setupDialogWindow(this.context, true)
    findViewById<FontTextView>(R.id.ftv_negative).setOnClickListener { view -> onNegativeClick(view) }
    findViewById<FontTextView>(R.id.ftv_positive).setOnClickListener { view -> onPositiveClick(view) }
  }

  @SensorsDataInstrumented
  private fun onNegativeClick(view: View) {
    // also runs only when a callback is present; the dialog dismisses either way.
    callback?.also { it(0) }
    dismiss()
  }

  @SensorsDataInstrumented
  private fun onPositiveClick(view: View) {
    callback?.also { it(1) }
    dismiss()
  }

  private fun applyNegativeText(text: String?) {
    negativeText = text
    findViewById<FontTextView>(R.id.ftv_negative).text = text
  }

  private fun applyPositiveText(text: String?) {
    positiveText = text
    findViewById<FontTextView>(R.id.ftv_positive).text = text
  }

  private fun applyTitle(text: String?) {
    title = text
    findViewById<FontTextView>(R.id.ftv_title).text = text
  }

  override fun dismiss() {
    // The callback is cleared after the base dismiss, so the lambda and whatever it captures are
    // released once the dialog closes.
    super.dismiss()
    callback = null
  }

  /**
   * There is no build step: the setters apply changes to dialog immediately, in any order, and
   * callers use dialog directly.
   */
  class Builder(ctx: Context) {
    val dialog = SimpleDualDialog(ctx)

    fun negativeText(text: String): SimpleDualDialog.Builder {
      dialog.applyNegativeText(text)
      return this
    }

    fun callback(callback: ((optionIndex: Int) -> Unit)): SimpleDualDialog.Builder {
      dialog.callback = callback
      return this
    }

    fun positiveText(text: String): SimpleDualDialog.Builder {
      dialog.applyPositiveText(text)
      return this
    }

    fun title(text: String): SimpleDualDialog.Builder {
      dialog.applyTitle(text)
      return this
    }
  }
}
