/*
 * Shows the WeChat binding screen, where the user can bind, skip or go back, and reacts to the
 * bind result the view model publishes. Back, skip and bind controls all go to one click handler.
 * A success result shows a toast and closes the screen. An error result opens one of two failure
 * dialogs, chosen by the error code, and only the general one offers a retry.
 */
package cn.melberix.android.kids.lite.module.login.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.data.DataResult
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.databinding.ActivityBindWeChatBinding
import cn.melberix.android.kids.lite.http.net.BaseActivity2
import cn.melberix.android.kids.lite.module.login.viewmodel.BindWeChatViewModel
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils

class BindWeChatActivity : BaseActivity2<ActivityBindWeChatBinding, BindWeChatViewModel>(), View.OnClickListener {
    /**
     * Scoped to this activity by viewModels(), so it survives configuration changes.
     * createViewModel hands this same instance to the base class, so both share one view model.
     */
    private val viewModel: BindWeChatViewModel by viewModels()

    override fun contentViewId(): Int = R.layout.activity_bind_we_chat

    override fun createViewModel(): BindWeChatViewModel =
        viewModel

    override fun initData() {
        mDataBinding.ivBack.setOnClickListener(this)
        mDataBinding.ftvSkip.setOnClickListener(this)
        mDataBinding.ivSkip.setOnClickListener(this)
        mDataBinding.ftvBindWx.setOnClickListener(this)
        // Only SuccessResult and ErrorResult are handled here; any other DataResult leaves the
        // screen unchanged.
        viewModel.bindResultLiveData.observe(this) {
            if (it is DataResult.SuccessResult<*>) {
                ToastUtils.showTextToast(
                    resources.getString(R.string.bind_success),
                    true
                )
                finish()
            } else if (it is DataResult.ErrorResult<*>) {
                // "AC3_20" gets its own failure dialog without a retry option
                if ("AC3_20" == it.errCode) {
                    showFailTwoDialog()
                } else {
                    showFailThreeDialog()
                }
            }
        }
        // Reported once per initData call, after the observer is in place.
        viewModel.reportPageVisit("button_page")
    }

    companion object {
        /**
         * Lets Java callers write BindWeChatActivity.start(context) without going through
         * Companion; it only forwards to launch.
         */
        @JvmStatic
        fun start(context: Context?) {
            launch(context)
        }

        fun launch(context: Context?) {
            // A plain explicit intent with no extras, since this screen reads no input from its
            // intent.
            val intent = Intent(context, BindWeChatActivity::class.java)
            context?.startActivity(intent)
        }
    }

    /**
     * The skip text and the skip icon share one branch, so both report "4" before leaving, while
     * the back icon leaves without reporting.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.ftv_skip, R.id.iv_skip -> {
                // Reported before onBackPressed, while the activity is still running.
                viewModel.reportBindResult("4")
                onBackPressed()
            }
            R.id.ftv_bind_wx -> {
                viewModel.requestWechatCode()
            }
        }
    }

    /**
     * Offers only close and skip. Close just dismisses and leaves the user on the bind screen to
     * try the bind button again.
     */
    private fun showFailTwoDialog() {
        val view = View.inflate(this, R.layout.dialog_bind_wechat_fail_two, null)
        val dialog = Dialog(this)
        dialog.setContentView(view)
        CommonUtils.setupDialogWindow(dialog, dialog.context, true)
        dialog.show()
        // Taps outside the dialog do not dismiss it, so the user must choose one of its buttons.
        dialog.setCanceledOnTouchOutside(false)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<FontTextView>(R.id.ftv_skip).setOnClickListener {
            viewModel.reportBindResult("4")
            dialog.dismiss()
            onBackPressed()
        }
    }

    /**
     * The general failure dialog. Retry dismisses it and repeats the same request as the bind
     * button; skip behaves like the screen's own skip.
     */
    private fun showFailThreeDialog() {
        val view = View.inflate(this, R.layout.dialog_bind_wechat_fail_three, null)
        val dialog = Dialog(this)
        dialog.setContentView(view)
        CommonUtils.setupDialogWindow(dialog, dialog.context, true)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        view.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.ftv_retry).setOnClickListener {
            dialog.dismiss()
            viewModel.requestWechatCode()
        }
        view.findViewById<TextView>(R.id.ftv_skip).setOnClickListener {
            viewModel.reportBindResult("4")
            dialog.dismiss()
            onBackPressed()
        }
    }
}
