/*
 * Resets the account password using a phone captcha. Three fields share one TextWatcher, which
 * enables the reset button only for an 11-character phone, a 6-character code and a 6–20 character
 * password. Both network calls go through ModifyPasswordVM with IResultCallback objects. Each call
 * disables its button before the request and re-enables it on failure. A successful code request
 * starts a 60-second CountDownTimer that shares remainingSeconds with updateGetCodeColor, and a
 * successful reset logs the account out and closes the screen.
 */
package cn.melberix.android.kids.lite.module.login.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.activity.BaseActivity
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.databinding.ActivityResetBinding
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.SimpleToolbar

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class ResetPwdActivity : BaseActivity<ActivityResetBinding, ModifyPasswordVM>(), TextWatcher,
    View.OnClickListener {

    private fun isCodeValid() = dataBinding.codeInput.text.length == 6
    private fun isPhoneValid() = dataBinding.accountInput.text.length == 11
    /**
     * The range is inclusive: 6 and 20 characters pass, 5 and 21 do not.
     */
    private fun isPasswordValid() = dataBinding.passwordInput.text.length in 6..20

    /**
     * Runs after edits to any of the three fields; for example, a valid phone and code with a
     * 5-character password leaves reset disabled and grey.
     */
    override fun afterTextChanged(s: Editable?) {
        updateGetCodeColor()

        dataBinding.resetText.isEnabled = isPhoneValid() && isCodeValid() && isPasswordValid()

        if (dataBinding.resetText.isEnabled) {
            dataBinding.resetText.setTextColor(resources.getColor(R.color.color_login_enable))
        } else {
            dataBinding.resetText.setTextColor(resources.getColor(R.color.color_login_unable))
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

    override fun initView2() {
        dataBinding.viewModel = viewModel
    }

    override fun initData() {
        viewModel = ModifyPasswordVM()
    }

    override fun init() {
        dataBinding.accountInput.addTextChangedListener(this)
        dataBinding.codeInput.addTextChangedListener(this)
        dataBinding.passwordInput.addTextChangedListener(this)
        dataBinding.captchaText.setOnClickListener(this)
        dataBinding.resetText.setOnClickListener(this)
        // The toolbar back arrow behaves like the system back button.
        dataBinding.titleBar.setTitleBackListener(object : SimpleToolbar.BackListener {
            override fun onBack() {
                onBackPressed()
            }
        })
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_captcha -> {
                val phone: String = dataBinding.accountInput.text.toString().trim()
                if (!CommonUtils.isPhoneNumber(phone)) {
                    ToastUtils.showTextToast(getString(R.string.bind_phone_input_right_num), false)
                } else {
                    // Stays disabled until the callback answers; on failure, onFinish first resets
                    // the timer state and label, and then the button is enabled again explicitly.
                    dataBinding.captchaText.isEnabled = false
                    viewModel.sendVerificationCodeWithContext(this, phone, object : IResultCallback<String> {
                        override fun success(data: String) {
                            countdown.start()
                        }

                        override fun failure() {
                            countdown.cancel()
                            countdown.onFinish()
                            dataBinding.captchaText.isEnabled = true
                        }
                    })
                }
            }
            R.id.tv_reset -> {
                // The same trimmed password is passed for both password arguments.
                val password = dataBinding.passwordInput.text.toString().trim()
                SoundPoolManager.getInstanceLazy().play(R.raw.button_click_audio)
                // Stays disabled while the request runs; only failure turns it back on, since
                // success closes the screen.
                dataBinding.resetText.isEnabled = false
                viewModel.verifyCaptchaAndReset(dataBinding.accountInput.text.toString(),
                    dataBinding.codeInput.text.toString(),
                    password,
                    password,
                    object : IResultCallback<String> {
                        override fun success(data: String) {
                            ToastUtils.showTextToast(getString(R.string.bind_phone_check_num_success), true)
                            // After the success toast, the current account is logged out and the
                            // countdown is cancelled before finish, so no tick runs on a finished
                            // screen.
                            MelbeRixAccountHelper.logout()
                            countdown.cancel()
                            finish()
                        }

                        override fun failure() {
                            dataBinding.resetText.isEnabled = true
                        }
                    }
                )
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Uses the same 60000 ms timer with 1000 ms ticks as the captcha login screen; each tick shows
     * the truncated whole seconds left and keeps the get-code button disabled.
     */
    var countdown: CountDownTimer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            remainingSeconds = (millisUntilFinished / 1000).toInt()
            dataBinding.captchaText.text = remainingSeconds.toString() + getString(R.string.bind_phone_s_reget)
            dataBinding.captchaText.isEnabled = false
            dataBinding.captchaText.setTextColor(resources.getColor(R.color.captcha_color_unable))
        }

        override fun onFinish() {
            remainingSeconds = 0
            updateGetCodeColor()
            dataBinding.captchaText.text = getString(R.string.bind_phone_reget_only)
        }
    }

    /**
     * Called from text changes and from onFinish; the button is enabled only for an 11-character
     * phone with remainingSeconds at or below 0.
     */
    fun updateGetCodeColor() {
        if (isPhoneValid() && remainingSeconds <= 0) {
            dataBinding.captchaText.setTextColor(resources.getColor(R.color.captcha_color_enable))
            dataBinding.captchaText.isEnabled = true
        } else {
            dataBinding.captchaText.setTextColor(resources.getColor(R.color.captcha_color_unable))
            dataBinding.captchaText.isEnabled = false
        }
    }

    /**
     * -1 means no code has been requested yet, and 0 means the last countdown ended; both allow a
     * new request.
     */
    private var remainingSeconds = -1

    override fun contentViewId(): Int {
        return R.layout.activity_reset
    }

    companion object {
        /**
         * Starts the screen with no extras; nothing is read from the intent.
         */
        fun start2(ctx: Context) {
            ctx.startActivity(Intent(ctx, ResetPwdActivity::class.java))
        }
    }
}
