/*
 * Lets the user bind a phone number to the account. A valid number enables the send-code button,
 * and a sent code starts a 60-second resend countdown. A valid number plus a six-digit code
 * enables the submit button. Each button's enabled state is recomputed from the input fields and
 * from the counting and submitting flags. Those flags are set before each request and cleared on
 * its failure, so typing cannot re-enable a button while its request or countdown is pending. The
 * source argument, read in initLiveData, picks the tips, the submit label and where the user goes
 * after a successful bind.
 */
package cn.melberix.android.kids.lite.module.accountManager.view

import cn.melberix.android.account.bean.AuthResultVO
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
import cn.melberix.android.kids.lite.common.callback.ResultCallbackImpl
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import cn.melberix.android.kids.lite.common.display.KeyboardUtils
import cn.melberix.android.kids.lite.databinding.FragmentBindPhoneNumBinding
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.BindPhoneNumVM
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.FontTextInputLayout
import cn.melberix.android.kids.lite.views.LoadView
import java.util.Locale

class BindPhoneNumFragment : BaseFragment<FragmentBindPhoneNumBinding, BindPhoneNumVM>() {
    companion object {
        /**
         * The source value must be supplied here, because initLiveData reads it with non-null
         * assertions and throws if the argument is missing.
         */
        fun newInstance(source: String) = BindPhoneNumFragment().apply {
            val args = Bundle().also {
                it.putString("source", source)
            }
            arguments = args
        }
    }

    /**
     * Set in onAttach by casting the host context, so attaching to any other activity throws
     * ClassCastException.
     */
    lateinit var activity: AccountManagerActivity

    /**
     * Obtained in onAttach; onDestroyView uses it to close the keyboard.
     */
    lateinit var imm: InputMethodManager

    lateinit var source: String

    /**
     * Runs for 60500 ms with 1-second ticks. start() delivers a first tick almost at once with
     * just under 60500 ms left, which integer division turns into 60, so the label counts down
     * from 60 rather than 59.
     */
    private val countDownTimer: CountDownTimer = object : CountDownTimer(60500, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            val time = (millisUntilFinished / 1000).toInt()
            val text = if (time != 61) {
                String.format(
                    Locale.CHINESE,
                    AppContextProvider.getContext()
                        .getString(R.string.bind_phone_reget), time
                )
            } else null
            mDataBinding.sendCodeText.text = text
            // Each tick keeps the button disabled and counting true, so phone edits cannot
            // re-enable it mid-countdown.
            mDataBinding.sendCodeText.isEnabled = false
            counting = true
        }

        // Restores the default label and re-enables sending. Clearing counting lets later phone
        // edits decide the button state again.
        override fun onFinish() {
            mDataBinding.sendCodeText.text =
                activity.getString(R.string.get_verification_code)
            mDataBinding.sendCodeText.isEnabled = true
            counting = false
        }
    }

    /**
     * True from the send-code click until the request fails or the countdown finishes;
     * updateCodeButtonIfNeeded keeps the send button disabled while it is set.
     */
    var counting = false

    /**
     * True while a bind request is in flight; updateSubmitIfNeeded keeps the submit button
     * disabled while it is set.
     */
    private var submitting = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AccountManagerActivity
        imm =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so no tick or finish callback writes to the binding after the fragment
        // is gone.
        countDownTimer.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the keyboard tied to the phone field's window before the view goes away.
        if (imm.isActive) {
            imm.hideSoftInputFromWindow(mDataBinding.etPhoneNum.windowToken, 0)
        }
    }

    override fun initData() {
        viewModel = BindPhoneNumVM()
    }

    override fun getLoadView(): LoadView {
        return mDataBinding.loadView
    }

    override fun initLiveData() {
        source = arguments!!.getString("source")!!

        // Any source other than these two keeps the layout's default tips and label, and
        // proceedAfterBind then does nothing after a successful bind.
        if (source == "direct") {
            mDataBinding.tipsText.visibility = View.GONE
            mDataBinding.completeText.setText(R.string.complete)
        } else if (source == "reset_password") {
            mDataBinding.tipsText.visibility = View.VISIBLE
            mDataBinding.completeText.setText(R.string.go_reset_pwd)
        }

        // Phone edits can change both buttons, because both require a valid number.
        mDataBinding.etPhoneNum.textChangeListener = (object : FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                editable?.let {
                    updateCodeButtonIfNeeded()
                    updateSubmitIfNeeded()
                }
            }
        })


        mDataBinding.sendCodeText.setOnClickListener {
            if (CommonUtils.isPhoneInputValid(mDataBinding.etPhoneNum)) {
                // Disabled and marked counting before the request, so edits during the request
                // cannot enable a second send. Only success starts the countdown, and failure
                // undoes both.
                mDataBinding.sendCodeText.isEnabled = false
                counting = true
                viewModel.sendCaptcha(mDataBinding.etPhoneNum.text,
                    object : IResultCallback<String> {
                        override fun success(result: String) {
                            countDownTimer.start()
                        }

                        override fun failure() {
                            counting = false
                            mDataBinding.sendCodeText.isEnabled = true
                        }
                    })
            } else ToastUtils.showResToast(R.string.please_input_correct_number)
        }

        // Code edits only affect the submit button. The code needs exactly six characters, so with
        // a valid number, 12345 keeps the button disabled and 123456 enables it.
        mDataBinding.verificationCodeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    updateSubmitIfNeeded()
                }
            }
        })

        // Highlights the code field's background while it has focus.
        mDataBinding.verificationCodeEdit.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                mDataBinding.checkCodeBackground.isSelected = hasFocus
            }


        mDataBinding.completeText.setOnClickListener {
            SoundPoolManager.getInstanceLazy().play(R.raw.button_click_audio)
            // Disabled and marked submitting before the request; both are cleared on success and
            // on failure.
            mDataBinding.completeText.isEnabled = false
            submitting = true
            KeyboardUtils.hideKeyboard(mDataBinding.completeText)
            val phone = mDataBinding.etPhoneNum.text
            viewModel.bindPhone(phone,
                mDataBinding.verificationCodeEdit.text.toString(),
                object : ResultCallbackImpl<AuthResultVO>() {
                    override fun success(result: AuthResultVO?) {
                        submitting = false
                        mDataBinding.completeText.isEnabled = true
                        // The phone passed on is the one that was submitted.
                        proceedAfterBind(phone)
                    }

                    override fun failure() {
                        submitting = false
                        mDataBinding.completeText.isEnabled = true
                    }
                })
        }
    }

    private fun updateSubmitIfNeeded() {

        mDataBinding.completeText.isEnabled = CommonUtils.isPhoneInputValid(mDataBinding.etPhoneNum) &&
                mDataBinding.verificationCodeEdit.text.length == 6 && !submitting
    }

    private fun updateCodeButtonIfNeeded() {
        mDataBinding.sendCodeText.isEnabled = CommonUtils.isPhoneInputValid(mDataBinding.etPhoneNum) && !counting
    }

    private fun proceedAfterBind(phone: String) {
        // direct returns to the previous screen. reset_password pushes ResetPwdFragment with the
        // bound number onto the back stack, tagged with its class name.
        if (source == "direct") activity.onBackPressed()
        else if (source == "reset_password") CommonUtils.addFragmentToBackStack(
            activity.supportFragmentManager.beginTransaction(),
            ResetPwdFragment.newInstance(phone),
            ResetPwdFragment::class.java.simpleName
        )
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_bind_phone_num
    }

    override fun initView() {
        mDataBinding.viewModel = viewModel
    }
}
