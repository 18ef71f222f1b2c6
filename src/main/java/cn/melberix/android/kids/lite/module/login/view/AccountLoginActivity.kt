/*
 * Signs a user in with account and password. initData builds the LoginMainModel with the from_type
 * extra the screen was started with, and init routes every click to onClick. The login button
 * passes the trimmed account and the password to the model only when the agreement box is ticked;
 * otherwise it shows a toast. clickBack reads from_type again and starts LoginMainActivity with
 * it, so the type this screen got is carried back. Background music plays only while
 * MainActivity.bgmStatus is on.
 */
package cn.melberix.android.kids.lite.module.login.view

import android.content.Context
import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.activity.BgmBaseActivity
import cn.melberix.android.kids.lite.databinding.ActivityLoginAccountBinding
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.SimpleToolbar

/**
 * Account and password login. The agreement box must be ticked before the login is sent; a weak
 * password leads the model to the password reset.
 */
class AccountLoginActivity : BgmBaseActivity<ActivityLoginAccountBinding, LoginMainModel>(),
    LoginView, View.OnClickListener, SimpleToolbar.BackListener {

    /**
     * Whether the password is shown in clear text; it starts hidden and each tap on the eye icon
     * flips it.
     */
    private var passwordShown = false

    override fun contentViewId() = R.layout.activity_login_account

    override fun getContext(): AccountLoginActivity = this

    override fun initData() {
        viewModel = LoginMainModel(this)
        // The type is -1 when the screen was started without the extra.
        viewModel.setLoginType(intent.getIntExtra("from_type", -1))
    }

    override fun initView2() {
        dataBinding.setViewModel(viewModel)
    }

    override fun init() {
        dataBinding.loginButton.setOnClickListener(this)
        dataBinding.registerText.setOnClickListener(this)
        dataBinding.showPasswordIcon.setOnClickListener(this)
        dataBinding.clearAccountIcon.setOnClickListener(this)
        dataBinding.toolbar.setTitleBackListener(this)
        dataBinding.agreementText.apply {
            text = viewModel.agreementText
            // LinkMovementMethod makes any clickable link spans in the agreement text respond to
            // taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun needPlayBgmResId(): Int = if (MainActivity.bgmStatus) R.raw.main_audio else 0

    override fun onClick(v: View?) {
        when (v) {
            dataBinding.loginButton -> {
                SoundPoolManager.getInstanceLazy().play(R.raw.button_click_audio)
                if (dataBinding.rememberCheckBox.isChecked) {
                    // Only the account is trimmed; the password goes out exactly as typed, so
                    // leading or trailing spaces count.
                    viewModel.accountLogin(
                        dataBinding.accountInput.text.toString().trim(),
                        dataBinding.passwordInput.text.toString(), this
                    )
                } else {
                    ToastUtils.showTextToast(getString(R.string.cm_privacy_agreement))
                }
            }
            dataBinding.registerText -> ResetPwdActivity.start2(this)
            dataBinding.clearAccountIcon -> dataBinding.accountInput.setText("")
            dataBinding.showPasswordIcon -> {
                passwordShown = !passwordShown
                dataBinding.passwordInput.transformationMethod = if (passwordShown)
                    HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                // Puts the cursor back at the end of the text after the transformation change, so
                // typing continues where it left off.
                dataBinding.passwordInput.setSelection(dataBinding.passwordInput.text.length)
            }
        }
    }

    override fun onBack() = clickBack()

    override fun clickBack() {
        // Uses the same from_type this screen received, then closes this screen.
        LoginMainActivity.startWithFromType(this, intent.getIntExtra("from_type", -1))
        finish()
    }

    override fun quite() {
        finish()
    }

    override fun sendCaptchaResult(success: Boolean) {
    }

    companion object {
        @JvmStatic
        fun startWithLoginType(context: Context?, fromType: Int) {
            // fromType travels as the from_type extra that initData and clickBack read back; a
            // null context starts nothing.
            val intent = Intent(context, AccountLoginActivity::class.java)
            intent.putExtra("from_type", fromType)
            context?.startActivity(intent)
        }
    }
}
