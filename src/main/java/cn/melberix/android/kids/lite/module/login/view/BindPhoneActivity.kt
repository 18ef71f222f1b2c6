/*
 * Phone-binding screen opened through start() after a WeChat login. It reads the WeChat result and
 * the login type from intent extras. It watches the phone and code inputs to enable its buttons,
 * asks LoginMainModel for a captcha, and on success runs a 60-second countdown that locks the
 * captcha button. The entered code is then submitted with oauthActivate. countdownSeconds is
 * shared by the timer and updateGetCodeColor. Back, whether the key or clickBack, reopens
 * LoginMainActivity and closes this screen.
 */
package cn.melberix.android.kids.lite.module.login.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import cn.melberix.android.account.bean.WechatLoginResultVO
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.activity.BgmBaseActivity
import cn.melberix.android.kids.lite.databinding.ActivityBindPhoneBinding
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.b2c.R

open class BindPhoneActivity :
    BgmBaseActivity<ActivityBindPhoneBinding, LoginMainModel>(), LoginView, TextWatcher,
    View.OnClickListener {
    /**
     * Read on first use. A missing extra gives null, which onClick sends as "".
     */
    private val loginType: String? by lazy {
        intent.getStringExtra("EXTRA_LOGIN_TYPE")
    }

    /**
     * The non-null cast throws if the extra is absent, so the activity must be launched through
     * start().
     */
    private val wechatLoginResult: WechatLoginResultVO by lazy {
        intent.getSerializableExtra("EXTRA_WECHAT") as WechatLoginResultVO
    }

    /**
     * These checks cover length only, with exactly 6 and 11 characters. The phone number format is
     * checked separately in onClick with CommonUtils.isPhoneNumber.
     */
    private val isCodeValid: Boolean
        get() = mDataBinding.codeInput.text.length == 6

    private val isPhoneValid: Boolean
        get() = mDataBinding.phoneInput.text.length == 11

    override fun getContext(): BindPhoneActivity = this

    /**
     * Runs 60 s in ticks of 1 s. A tick at 42,500 ms stores 42 and shows "42" followed by the
     * re-get suffix. onFinish resets the seconds to 0 so updateGetCodeColor can enable the button
     * again.
     */
    var countdown: CountDownTimer = object : CountDownTimer(60000, 1000) {
        override fun onFinish() {
            countdownSeconds = 0
            updateGetCodeColor()
            mDataBinding.bindButton.text =
                getString(R.string.bind_phone_reget_only)
        }

        @SuppressLint("SetTextI18n")
        override fun onTick(millisUntilFinished: Long) {
            countdownSeconds = (millisUntilFinished / 1000).toInt()
            mDataBinding.bindButton.text = countdownSeconds.toString() + getString(R.string.bind_phone_s_reget)
            mDataBinding.bindButton.isEnabled = false
            mDataBinding.bindButton.setTextColor(
                resources.getColor(R.color.captcha_color_unable)
            )
        }
    }

    /**
     * -1 means no countdown has run yet. Both -1 and 0 pass the <= 0 check in updateGetCodeColor.
     */
    private var countdownSeconds = -1

    override fun beforeTextChanged(
        charSequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        charSequence: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    /**
     * Runs after each edit to either input, so both buttons always reflect the current text.
     */
    override fun afterTextChanged(editable: Editable?) {
        updateGetCodeColor()
        mDataBinding.agreementView.isEnabled = isPhoneValid && isCodeValid
        if (mDataBinding.agreementView.isEnabled) {
            mDataBinding.agreementView.setTextColor(
                resources.getColor(R.color.color_login_enable)
            )
        } else {
            mDataBinding.agreementView.setTextColor(
                resources.getColor(R.color.color_login_unable)
            )
        }
    }

    override fun contentViewId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView2() {
        mDataBinding.viewModel = viewModel
    }

    override fun onBackPressed() {
        clickBack()
    }

    override fun clickBack() {
        LoginMainActivity.start(this)
        finish()
    }

    override fun initData() {
        // The view model is given this activity as its LoginView. A missing from_type is passed as
        // -1.
        viewModel = LoginMainModel(this)
        viewModel.setLoginType(intent.getIntExtra("from_type", -1))
    }

    override fun init() {
        mDataBinding.phoneInput.addTextChangedListener(this)
        mDataBinding.codeInput.addTextChangedListener(this)
        mDataBinding.bindButton.setOnClickListener(this)
        mDataBinding.agreementView.setOnClickListener(this)
    }

    override fun needPlayBgmResId(): Int {
        return if (MainActivity.bgmStatus) R.raw.main_audio else 0
    }

    /**
     * On failure the timer is cancelled and onFinish is called directly. This resets
     * countdownSeconds to 0 and restores the button's colour and text as if the countdown had
     * ended.
     */
    override fun sendCaptchaResult(success: Boolean) {
        if (success) {
            countdown.start()
        } else {
            countdown.cancel()
            countdown.onFinish()
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_captcha -> {
                val phone = mDataBinding.phoneInput.text.toString().trim()
                // An invalid number only shows a toast. No captcha request is sent.
                if (!CommonUtils.isPhoneNumber(phone)) {
                    ToastUtils.showTextToast(getString(R.string.bind_phone_input_right_num), false)
                    return
                }
                viewModel.sendBindCaptcha(wechatLoginResult.oauth_ticket, phone)
            }

            R.id.tv_login -> {
                SoundPoolManager.instance.play(R.raw.button_click_audio)
                val code = mDataBinding.codeInput.text.toString()
                val phoneNum = mDataBinding.phoneInput.text.toString()
                // Loading is shown before the activation request starts.
                viewModel.showLoading()
                viewModel.oauthActivate(wechatLoginResult.oauth_ticket, code, loginType ?: "")
            }

            else -> {}
        }
    }

    /**
     * Cancelling stops pending ticks from writing to views of a destroyed activity.
     */
    override fun onDestroy() {
        countdown.cancel()
        super.onDestroy()
    }

    override fun quite() {
        finish()
    }

    /**
     * The button is enabled only if the phone has 11 characters and no countdown is running. For
     * example, with 30 seconds left it stays disabled even for a valid phone.
     */
    fun updateGetCodeColor() {
        if (isPhoneValid && countdownSeconds <= 0) {
            mDataBinding.bindButton.setTextColor(
                resources.getColor(R.color.captcha_color_enable)
            )
            mDataBinding.bindButton.isEnabled = true
        } else {
            mDataBinding.bindButton.setTextColor(
                resources.getColor(R.color.captcha_color_unable)
            )
            mDataBinding.bindButton.isEnabled = false
        }
    }

    companion object {
        /**
         * If the context is an Activity, it is finished, so the screen that started this one
         * leaves the back stack.
         */
        fun start(ctx: Context, wechatLoginResultVO: WechatLoginResultVO, loginType: String) {
            val intent = Intent(ctx, BindPhoneActivity::class.java)
            intent.putExtra("EXTRA_WECHAT", wechatLoginResultVO)
            intent.putExtra("EXTRA_LOGIN_TYPE", loginType)
            ctx.startActivity(intent)
            if (ctx is Activity) {
                ctx.finish()
            }
        }
    }
}
