/*
 * Runs the phone-and-captcha login screen. Both text fields feed one TextWatcher, which keeps the
 * get-code and login buttons enabled only while their inputs have the required lengths. Taps go
 * through onClick to LoginMainModel, and results come back through the LoginView callbacks.
 * sendCaptchaResult then starts or resets a 60-second CountDownTimer. The timer shares
 * remainingSeconds with updateGetCodeColor, so the get-code button can only re-enable after the
 * countdown has finished or if it never ran.
 */
package cn.melberix.android.kids.lite.module.login.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.activity.BgmBaseActivity
import cn.melberix.android.kids.lite.databinding.ActivityCaptchaBinding
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

open class CaptchaActivity : BgmBaseActivity<ActivityCaptchaBinding, LoginMainModel>(),
    LoginView,
    TextWatcher,
    View.OnClickListener {

    /**
     * These are length-only checks; the stricter CommonUtils.isPhoneNumber test runs only when the
     * get-code button is tapped.
     */
    private fun isCodeValid() = dataBinding.passwordInput.text.length == 6
    private fun isPhoneValid() = dataBinding.accountInput.text.length == 11
    override fun getContext(): CaptchaActivity = this

    /**
     * Both input fields share this callback, so an edit in either one recomputes both buttons; for
     * example, an 11-character phone with a 5-digit code leaves login disabled and grey.
     */
    override fun afterTextChanged(s: Editable?) {
        updateGetCodeColor()

        dataBinding.loginText.isEnabled = isPhoneValid() && isCodeValid()

        if (dataBinding.loginText.isEnabled) {
            dataBinding.loginText.setTextColor(resources.getColor(R.color.color_login_enable))
        } else {
            dataBinding.loginText.setTextColor(resources.getColor(R.color.color_login_unable))
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun initView2() {
        dataBinding.loginModel = viewModel
    }

    /**
     * Returns to the main login screen with the default from_type of -1, not this screen's own
     * value, then closes itself.
     */
    override fun clickBack() {
        LoginMainActivity.startWithFromType(this)
        finish()
    }

    override fun initData() {
        viewModel = LoginMainModel(this)

        viewModel.setLoginType(intent.getIntExtra("from_type", -1))
    }

    /**
     * Relies on viewModel already being assigned by initData, since the agreement text is read
     * from it.
     */
    override fun init() {
        dataBinding.accountInput.addTextChangedListener(this)
        dataBinding.passwordInput.addTextChangedListener(this)
        dataBinding.captchaText.setOnClickListener(this)
        dataBinding.loginText.setOnClickListener(this)

        //使协议等文字可点击
        dataBinding.agreementText.apply {
            text = viewModel.agreementText
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = resources.getColor(android.R.color.transparent) //设置点击后的颜色为透明
        }
    }

    /**
     * Returns 0 instead of the main track while MainActivity.bgmStatus is false.
     */
    override fun needPlayBgmResId(): Int {
        return if (!MainActivity.bgmStatus) 0 else R.raw.main_audio
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            // The trimmed phone must pass CommonUtils.isPhoneNumber before a code is requested;
            // the countdown itself starts only when sendCaptchaResult reports success.
            R.id.tv_captcha -> {
                val phone: String = dataBinding.accountInput.text.toString().trim()
                if (!CommonUtils.isPhoneNumber(phone)) {
                    ToastUtils.showTextToast(getString(R.string.bind_phone_input_right_num), false)
                } else {
                    viewModel.sendSilentCaptcha(phone)
                }
            }
            R.id.tv_login -> {
                SoundPoolManager.getInstanceLazy().play(R.raw.button_click_audio)
                val password: String = dataBinding.passwordInput.text.toString()
                val phone: String = dataBinding.accountInput.text.toString()
                // Login is attempted only with the agreement box ticked; otherwise a
                // privacy-agreement toast is shown and nothing is sent.
                if (dataBinding.agreementCheckBox.isChecked) {
                    viewModel.silentLogin(phone, password)
                } else {
                    ToastUtils.showTextToast(getString(R.string.cm_privacy_agreement))
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroy() {
        // Stops pending ticks before the activity and its binding go away.
        countdown.cancel()
        super.onDestroy()
    }

    override fun contentViewId() = R.layout.activity_captcha

    override fun quite() {
        finish()
    }

    /**
     * On failure the timer is cancelled and onFinish is called by hand, which sets
     * remainingSeconds to 0 and restores the re-get label and the phone-dependent enabled state.
     */
    override fun sendCaptchaResult(success: Boolean) {
        if (success) {
            countdown.start()
        } else {
            countdown.cancel()
            countdown.onFinish()
        }
    }

    /**
     * Counts 60000 ms in 1000 ms steps, and each tick truncates to whole seconds; for example,
     * 59999 ms becomes 59, shown as that number plus the re-get suffix while the button stays
     * disabled.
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
     * Enables the get-code button only when the phone field has 11 characters and no countdown is
     * running; remainingSeconds is -1 before the first send and 0 after a countdown finishes.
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

    private var remainingSeconds = -1

    companion object {
        fun start(context: Context?, fromType: Int?) {
            val intent = Intent(context, CaptchaActivity::class.java)
            intent.putExtra("from_type", fromType)
            context?.startActivity(intent)
        }
    }
}
