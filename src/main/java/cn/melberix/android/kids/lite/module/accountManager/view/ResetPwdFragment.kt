/*
 * Resets a forgotten password using a phone number, an SMS verification code and a new password.
 * The phone field enables the send-code button only at 11 characters while no countdown runs, and
 * every field change reruns updateSubmitState to gate the reset button. Sending a code first
 * checks the typed phone against the possibly masked bound number. It then asks ModifyPasswordVM
 * to send the code and, on success, starts a countdown that keeps the send button disabled through
 * isCountingDown. Resetting sends phone, code and new password to the same view model, then logs
 * out and finishes the activity on success.
 */
package cn.melberix.android.kids.lite.module.accountManager.view

import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.fragment.BaseFragment
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import cn.melberix.android.kids.lite.common.display.KeyboardUtils
import cn.melberix.android.kids.lite.databinding.FragmentResetPwdBinding
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.FontTextInputLayout
import cn.melberix.android.kids.lite.views.LoadView
import java.util.Locale

class ResetPwdFragment : BaseFragment<FragmentResetPwdBinding, ModifyPasswordVM>() {
    companion object {
        private const val BINDED_PHONE_NUMBER = "binded_phone_number"

        /**
         * Unlike ModifyPasswordFragment.newInstance, a null number leaves arguments unset, and
         * init then reads phoneNumber as null.
         */
        fun newInstance(bindedPhoneNumber: String?): ResetPwdFragment {
            val resetPwdFragment = ResetPwdFragment()
            if (bindedPhoneNumber != null) {
                val args = Bundle()
                args.putString(BINDED_PHONE_NUMBER, bindedPhoneNumber)
                resetPwdFragment.arguments = args
            }
            return resetPwdFragment
        }
    }

    /**
     * Set in onAttach by casting the context, so attaching to any other activity type throws
     * ClassCastException.
     */
    lateinit var activity: AccountManagerActivity

    lateinit var inputMethodManager: InputMethodManager

    /**
     * Bound number from arguments, filled in init. When it contains an asterisk, onSendCodeClick
     * compares the typed number in masked form.
     */
    private var phoneNumber: String? = null

    fun getPhoneNumber(): String? {
        return phoneNumber
    }

    /**
     * True from the first countdown tick until onFinish; the phone listener reads it so typing
     * cannot re-enable the send button mid-countdown.
     */
    private var isCountingDown: Boolean = false

    fun isCountingDown(): Boolean {
        return isCountingDown
    }

    fun setCountingDown(countingDown: Boolean) {
        isCountingDown = countingDown
    }

    override fun getContentLayoutId(): Int = R.layout.fragment_reset_pwd

    override fun getLoadView(): LoadView = dataBinding.loadView

    override fun initView() {
        dataBinding.viewModel = viewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AccountManagerActivity
        inputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Cancelling stops further onTick and onFinish callbacks, which write to the binding and the
     * activity, once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    override fun init() {
        // 获取到传过来参数 phoneNumber
        val args: Bundle? = arguments
        // Stays null when no arguments were set, so the masked-number check in onSendCodeClick is
        // skipped.
        phoneNumber = if (args != null) {
            args.getString(BINDED_PHONE_NUMBER)
        } else {
            null
        }

        dataBinding.etPhoneNum.textChangeListener = (object :
            FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                // 实时监听电话
                editable?.let {
                    // 电话满足长度且不在倒计时中时才可获取验证码
                    dataBinding.sendCodeButton.isEnabled =
                        editable.length == 11 && !isCountingDown()
                    // 更新重置按钮状态
                    updateSubmitState()
                }
            }
        })

        // 根据状态发送验证码
        dataBinding.sendCodeButton.setOnClickListener { onSendCodeClick(it) }

        dataBinding.tvNewPwd.textChangeListener = (object :
            FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                // 实时监听三个输入,不能为空
                editable?.let {
                    updateSubmitState()
                }
            }
        })

        // The code field uses a plain TextWatcher; only afterTextChanged does work, rechecking the
        // reset button on every change.
        dataBinding.verificationCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                updateSubmitState()
            }
        })


        // Focus on the code field toggles the selected state of its background view through
        // onPasswordFocusChange.
        dataBinding.verificationCodeInput.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus -> onPasswordFocusChange(v, hasFocus) }

        // 更新密码确认
        dataBinding.resetButton.setOnClickListener { onResetClick(it) }
    }

    /**
     * Reset is enabled only when all three checks pass; for example, a 5-character code keeps it
     * disabled whatever the phone and password hold.
     */
    private fun updateSubmitState() {
        val phoneNumberValid = CommonUtils.isPhoneInputValid(dataBinding.etPhoneNum)
        // 验证码长度必须是6位
        val verificationCodeValid = dataBinding.verificationCodeInput.text.toString().length == 6
        val newPwdValid = CommonUtils.isValidLength(dataBinding.tvNewPwd)

        dataBinding.resetButton.isEnabled =
            phoneNumberValid && verificationCodeValid && newPwdValid
    }

    /**
     * Runs 60500 ms with 1000 ms ticks; a tick with 60500 ms left shows 60, since integer division
     * drops the remainder, and later ticks count down from there.
     */
    private val countDownTimer: CountDownTimer =
        object : CountDownTimer(60500L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // 读秒倒计时
                val count = (millisUntilFinished / 1000).toInt()
                dataBinding.sendCodeButton.text =
                    if (count == 61) null else String.format(
                        Locale.CHINESE,
                        AppContextProvider.getContext().getString(R.string.bind_phone_reget),
                        count
                    )
                // Each tick re-disables the send button and marks the countdown as running, so the
                // state holds even if the phone listener fired in between.
                dataBinding.sendCodeButton.isEnabled = false
                setCountingDown(true)
            }

            // Restores the original label, enables sending again and clears the countdown flag so
            // later phone edits decide the button state.
            override fun onFinish() {
                dataBinding.sendCodeButton.text =
                    activity.getString(R.string.get_verification_code)
                dataBinding.sendCodeButton.isEnabled = true
                setCountingDown(false)
            }
        }


    private fun onSendCodeClick(v: View) {
        // Read once, then used both for the masked comparison and as the number sent to the view
        // model.
        val phoneInputText = dataBinding.etPhoneNum.text
        if (!CommonUtils.isPhoneInputValid(dataBinding.etPhoneNum)) {
            ToastUtils.showResToast(R.string.please_input_correct_number)
            return
        }

        // 绑定的手机号中间被遮挡时, 输入的号码遮挡后须与之一致
        if (getPhoneNumber()?.contains("*") == true) {
            // replaceRange(3..6) swaps indices 3 through 6 for four asterisks, so 12345678901
            // becomes 123****8901, which must equal the stored number exactly.
            val bindedId = (phoneInputText as CharSequence).replaceRange(3..6, "****")
            if (bindedId.toString() != getPhoneNumber()) {
                ToastUtils.showTextToast(getString(R.string.need_bind_phone_send_code))
                return
            }
        }

        val vm = viewModel
        if (!CommonUtils.isPhoneInputValid(dataBinding.etPhoneNum)) {
            ToastUtils.showResToast(R.string.please_input_correct_number)
            return
        }

        if (getPhoneNumber()?.contains("*") == true) {
            val bindedId = (phoneInputText as CharSequence).replaceRange(3..6, "****")
            if (bindedId.toString() != getPhoneNumber()) {
                ToastUtils.showTextToast(getString(R.string.need_bind_phone_send_code))
                return
            }
        }

        // Disabled while the request is in flight; on success the countdown keeps it disabled, and
        // on failure it is re-enabled at once.
        dataBinding.sendCodeButton.isEnabled = false
        vm.sendVerificationCode(
            phoneInputText,
            object : IResultCallback<String> {
                override fun success(data: String?) {
                    countDownTimer.start()
                }

                override fun failure() {
                    dataBinding.sendCodeButton.isEnabled = true
                }
            })
    }


    private fun onPasswordFocusChange(view: View, hasFocus: Boolean) {
        dataBinding.checkCodeBackground.isSelected = hasFocus
    }

    /**
     * No content checks run here, since the button is only enabled after updateSubmitState passes.
     * It is disabled before the request so a second tap cannot resend.
     */
    private fun onResetClick(v: View) {
        SoundPoolManager.getInstanceLazy().play(R.raw.button_click_audio)
        val pwd = dataBinding.tvNewPwd.text
        dataBinding.resetButton.isEnabled = false
        KeyboardUtils.hideKeyboard(view)
        // The code is passed as a String from toString, while phone and password are passed as the
        // fields' text values.
        viewModel.resetPassword(
            dataBinding.etPhoneNum.text,
            dataBinding.verificationCodeInput.text.toString(),
            pwd,
            object : IResultCallback<String> {
                override fun success(data: String?) {
                    MelbeRixAccountHelper.logout()
                    activity.finish()
                }

                // Only the reset button is re-enabled, so the entered values stay in place for a
                // retry.
                override fun failure() {
                    dataBinding.resetButton.isEnabled = true
                }
            })
    }

    /**
     * Creates the view model that initView binds to the layout and that both the send-code and
     * reset requests use.
     */
    override fun initData() {
        viewModel = ModifyPasswordVM()
    }
}
