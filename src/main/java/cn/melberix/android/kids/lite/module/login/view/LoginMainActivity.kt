/*
 * Presents the login choices and hands each one to LoginMainModel. WeChat and WeChat-scan logins
 * need the agreement box ticked, while the phone and account icons pass straight through. An
 * optional autoLogin extra starts a WeChat or scan login without a tap. The screen closes itself
 * when a LoginEvent reporting a successful login is delivered. The companion object builds the
 * launch intents that fill the from_type and autoLogin extras read in initData and init.
 */
package cn.melberix.android.kids.lite.module.login.view

import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View

import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.activity.BgmBaseActivity
import cn.melberix.android.kids.lite.databinding.ActivityLoginMainBinding
import cn.melberix.android.kids.lite.module.login.data.LoginEvent
import cn.melberix.android.kids.lite.module.login.viewmodel.LoginMainModel
import cn.melberix.android.kids.lite.module.main.view.MainActivity
import cn.melberix.android.kids.lite.utils.ToastUtils

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginMainActivity : BgmBaseActivity<ActivityLoginMainBinding, LoginMainModel>(),
    LoginView,
    View.OnClickListener {

    override fun initView2() {
        dataBinding.loginModel = viewModel
    }

    override fun clickBack() {
        onBackPressed()
    }

    override fun initData() {
        viewModel = LoginMainModel(this)

        viewModel.setLoginType(intent.getIntExtra("from_type", -1))
    }

    override fun init() {

        val wechatIcon = dataBinding.wechatIcon

        //微信登录
        val autologinType = intent.getStringExtra("autoLogin")
        // The call is posted to wechatIcon so it runs after the current UI work. "2" starts a
        // WeChat login, "6" starts a scan login, and any other or missing value starts nothing;
        // these automatic starts do not consult the agreement checkbox.
        if (autologinType == WECHAT_LOGIN) {
            wechatIcon.post { viewModel.wechatLogin(wechatIcon) }
        }
        //微信扫码登录
        else if (autologinType == WECHAT_CODE_LOGIN) {
            wechatIcon.post { viewModel.wechatPopLogin(wechatIcon) }
        }

        //使协议等文字可点击
        dataBinding.agreementText.apply {
            text = viewModel.agreementText
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = resources.getColor(android.R.color.transparent) //设置点击后的颜色为透明
        }

        dataBinding.wechatLayout.setOnClickListener(this)
        dataBinding.phoneIcon.setOnClickListener(this)
        dataBinding.scanIcon.setOnClickListener(this)
        dataBinding.accountIcon.setOnClickListener(this)
    }

    override fun needPlayBgmResId(): Int {
        return if (!MainActivity.bgmStatus) 0 else R.raw.main_audio
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The WeChat layout and the scan icon are gated by the agreement checkbox and show a
        // privacy-agreement toast otherwise; the phone and account icons go straight to the view
        // model.
        when (v?.id) {
            R.id.constraint_wx -> {
                if (dataBinding.agreementCheckBox.isChecked) {
                    viewModel.wechatLogin(v)
                } else {
                    ToastUtils.showTextToast(getString(R.string.cm_privacy_agreement))
                }
            }
            R.id.iv_phone -> viewModel.onCaptchaLoginClick(v)
            R.id.iv_scan ->
                if (dataBinding.agreementCheckBox.isChecked) {
                    viewModel.wechatPopLogin(v)
                } else {
                    ToastUtils.showTextToast(getString(R.string.cm_privacy_agreement))
                }
            R.id.iv_account -> viewModel.onAccountLoginClick(v)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Delivered on the main thread; an event with login false leaves the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        if (event.login) {
            finish()
        }
    }

    /**
     * This screen has no captcha countdown, so the result is ignored.
     */
    override fun sendCaptchaResult(success: Boolean) {}

    override fun contentViewId() = R.layout.activity_login_main

    override fun getContext() = this

    override fun quite() {
        finish()
    }

    companion object {

        const val FROM_COURSE_PATH = 1
        /**
         * String codes that init compares against the autoLogin extra; only "2" and "6" trigger
         * anything here.
         */
        const val CAPTCHA_LOGIN = "1" //验证码登录
        const val WECHAT_LOGIN = "2" //微信登录
        const val QQ_LOGIN = "3" //QQ登录
        const val ACCOUNT_LOGIN = "4" //账号登录
        const val WECHAT_CODE_LOGIN = "6" //微信扫码登录
        const val ONE_KEY_LOGIN = "8" //一键登录

        private var isFromSytaRex = false

        /**
         * 启动免登录
         */
        fun startWithAutoLogin(context: Context?, type: String) {
            // type is matched against WECHAT_LOGIN and WECHAT_CODE_LOGIN in init.
            val intent = Intent(context, LoginMainActivity::class.java)
            intent.putExtra("autoLogin", type)
            context?.startActivity(intent)
        }

        /**
         * 启动，带fromType版本
         */
        fun startWithFromType(context: Context?, fromType: Int? = -1) {
            // The default of -1 matches the default used by initData, so start and an explicit -1
            // look the same to setLoginType.
            val intent = Intent(context, LoginMainActivity::class.java)
            intent.putExtra("from_type", fromType)
            context?.startActivity(intent)
        }

        /**
         * 启动登录
         */
        fun start(context: Context?) {
            startWithFromType(context)
        }
    }
}
