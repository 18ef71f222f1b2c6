/*
 * Binds WeChat by showing a QR code for the user to scan. On setup it asks the view model to start
 * binding, then observes three streams: the QR bitmap, the scan authorisation result and the final
 * bind result. A new QR image hides the refresh panel. A failed authorisation or a bind error
 * shows that panel plus a failure dialog, and a successful bind shows a toast and closes the
 * screen. The refresh panel and the dialog's retry button both call bindByWechat again to restart
 * the flow.
 */
package cn.melberix.android.kids.lite.module.login.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.data.DataResult
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.databinding.ActivityBindWeChatByCodeBinding
import cn.melberix.android.kids.lite.http.net.BaseActivity2
import cn.melberix.android.kids.lite.module.login.viewmodel.BindWeChatViewModel
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.tencent.mm.opensdk.diffdev.OAuthErrCode

class BindWeChatByCodeActivity : BaseActivity2<ActivityBindWeChatByCodeBinding, BindWeChatViewModel>(), View.OnClickListener {
    /**
     * Scoped to this activity by viewModels(), and the same instance is returned to the base class
     * through createViewModel.
     */
    val viewModel: BindWeChatViewModel by viewModels()

    override fun contentViewId(): Int = R.layout.activity_bind_we_chat_by_code

    override fun createViewModel(): BindWeChatViewModel =
            viewModel

    override fun initData() {
        mDataBinding.ivBack.setOnClickListener(this)
        mDataBinding.ftvSkip.setOnClickListener(this)
        mDataBinding.ivSkip.setOnClickListener(this)
        // Called before the observers below attach. LiveData keeps its latest value and delivers
        // it once an observer is registered and the activity is started, so a result posted early
        // still reaches the screen.
        viewModel.bindByWechat()
        viewModel.qrCodeLiveData.observe(this) { result ->
            mDataBinding.llRefresh.visibility = View.GONE
            // The value is cast straight to Bitmap, so the view model must post a Bitmap on this
            // stream.
            mDataBinding.qrCodeImage.setImageBitmap((result.value as Bitmap))
        }
        viewModel.authResultLiveData.observe(this) { result ->
            if (result.value != OAuthErrCode.WechatAuth_Err_OK) {
                mDataBinding.llRefresh.visibility = View.VISIBLE
                showFailThreeDialog()
            }
        }
        // Despite its name, this stream carries both outcomes: success closes the screen, and an
        // error keeps the refresh panel visible behind the dialog.
        viewModel.errorLiveData.observe(this) {
            if (it is DataResult.SuccessResult<*>) {
                mDataBinding.llRefresh.visibility = View.GONE
                ToastUtils.showTextToast(
                        resources.getString(R.string.bind_success),
                        true
                )
                finish()
            } else if (it is DataResult.ErrorResult<*>) {
                mDataBinding.llRefresh.visibility = View.VISIBLE
                // "AC3_20" gets its own failure dialog without a retry option
                if ("AC3_20" == it.errCode) {
                    showFailTwoDialog()
                } else {
                    showFailThreeDialog()
                }
            }
        }
        // Restarts binding. When a fresh QR image arrives, the observer above hides this panel
        // again.
        findViewById<LinearLayout>(cn.melberix.android.kids.lite.R.id.ll_refresh).setOnClickListener {
            viewModel.bindByWechat()
        }

        viewModel.reportPageVisit("qr_page")
    }

    companion object {
        /**
         * Unlike the other bind screen, this takes a non-null Context, so the start call is never
         * skipped.
         */
        fun launch(ctx: Context) {
            ctx.startActivity(Intent(ctx, BindWeChatByCodeActivity::class.java))
        }
    }

    /**
     * There is no bind button here, because binding is driven by the scan. Only back and the two
     * skip controls are handled.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.ftv_skip, R.id.iv_skip -> {
                viewModel.reportBindResult("4")
                onBackPressed()
            }
        }
    }

    /**
     * Shown for "AC3_20". Close only dismisses, leaving the refresh panel visible so the user can
     * request a new code.
     */
    private fun showFailTwoDialog() {
        val view = View.inflate(this, R.layout.dialog_bind_wechat_fail_two, null)
        val dialog = Dialog(this)
        dialog.setContentView(view)
        CommonUtils.setupDialogWindow(dialog, dialog.context, true)
        dialog.show()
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
     * Retry dismisses the dialog and calls bindByWechat to start a new QR round. Skip reports "4"
     * and leaves, like the screen's skip controls.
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
        view.findViewById<FontTextView>(R.id.ftv_retry).setOnClickListener {
            dialog.dismiss()
            viewModel.bindByWechat()
        }
        view.findViewById<FontTextView>(R.id.ftv_skip).setOnClickListener {
            viewModel.reportBindResult("4")
            dialog.dismiss()
            onBackPressed()
        }
    }
}
