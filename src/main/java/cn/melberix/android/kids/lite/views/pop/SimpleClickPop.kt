/*
 * Full-screen popup with a title, a confirm button and an optional exit button. The title, the
 * confirm text, the exit button's visibility and the confirm action are copied from private fields
 * only in onCreate, so later field changes do not reach the views. Both buttons dismiss the popup.
 */
package cn.melberix.android.kids.lite.views.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import cn.melberix.android.kids.b2c.R
import com.lxj.xpopup.impl.FullScreenPopupView
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SimpleClickPop protected constructor(context: Context) : FullScreenPopupView(context) {

  private var exitButton: View? = null
  private var confirmButton: TextView? = null
  private var titleView: TextView? = null
  /**
   * Defaults to false, which hides the exit button.
   */
  private var showExitButton: Boolean = false
  private var titleText: String? = null
  private var confirmText: String? = null
  private var confirmAction: (() -> Unit)? = null

  override fun onCreate() {
    super.onCreate()
    exitButton = findViewById(R.id.describe_exit_btn)
    exitButton?.setOnClickListener { onExitClick(it) }
    // GONE rather than INVISIBLE, so the hidden exit button takes no layout space.
    exitButton?.visibility = if (showExitButton) View.VISIBLE else View.GONE
    confirmButton = findViewById(R.id.describe_confirm_btn)
    titleView = findViewById(R.id.describe_title_text)
    // The title may be null here if titleText was never set before onCreate.
    titleView?.text = titleText
    confirmButton?.text = confirmText
    confirmButton?.setOnClickListener { onConfirmClick(it) }
  }

  override fun getImplLayoutId(): Int = R.layout.dialog_v3_describe_layout2

  @SensorsDataInstrumented
  private fun onExitClick(view: View) {
    dismiss()
  }

  @SensorsDataInstrumented
  private fun onConfirmClick(view: View) {
    // confirmAction runs first, then dismiss(), the same call the exit button makes.
    confirmAction?.invoke()
    dismiss()
  }
}
