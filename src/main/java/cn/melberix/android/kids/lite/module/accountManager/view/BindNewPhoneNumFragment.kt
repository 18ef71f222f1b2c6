/*
 * Drives a screen for changing the bound phone number: the user types the old and new numbers,
 * asks the view model's changePhone for a verification code, then submits the new number with a
 * six-digit code through bindNewPhone. Text listeners on both phone fields recompute the enabled
 * state of the send-code and complete buttons. The counting flag and the countdown timer share
 * control of the send-code button, so it stays disabled while a countdown runs. The activity and
 * imm fields are filled in onAttach, which must run before the timer finishes or the view is
 * destroyed.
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
import cn.melberix.android.kids.lite.common.display.AppContextProvider
import cn.melberix.android.kids.lite.common.display.KeyboardUtils
import cn.melberix.android.kids.lite.databinding.FragmentBindNewPhoneBinding
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.BindPhoneNumVM
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.FontTextInputLayout
import cn.melberix.android.kids.lite.views.LoadView
import java.util.Locale

class BindNewPhoneNumFragment : BaseFragment<FragmentBindNewPhoneBinding, BindPhoneNumVM>() {
    /**
     * True from the first tick until onFinish, so typing during a countdown cannot re-enable the
     * send-code button through refreshGetCodeButton.
     */
    var counting = false
    /**
     * Filled by a cast in onAttach, which throws ClassCastException if the host is not an
     * AccountManagerActivity.
     */
    lateinit var activity: AccountManagerActivity
    // Counts down about 60 seconds, ticking once per second
    private val countDownTimer: CountDownTimer =
        object : CountDownTimer(60500L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59980 ms remaining shows 59, and the extra 500 ms
                // at the start lets the first tick show 60.
                val second = (millisUntilFinished / 1000).toInt()
                mDataBinding.sendCodeText.text =
                    if (second == 61) {
                        null
                    } else {
                        String.format(Locale.CHINESE, AppContextProvider.getContext().getString(R.string.bind_phone_reget), second)
                    }
                // Re-disabled on every tick, so a refresh from a listener cannot leave the button
                // enabled mid-countdown.
                mDataBinding.sendCodeText.isEnabled = false
                counting = true
            }

            override fun onFinish() {
                // Restores the label and enables the button even if the phone fields are no longer
                // valid.
                mDataBinding.sendCodeText.text = activity.getString(R.string.get_verification_code)
                mDataBinding.sendCodeText.isEnabled = true
                counting = false
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AccountManagerActivity
        imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    lateinit var imm: InputMethodManager
    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks from touching the binding once the fragment is gone.
        countDownTimer.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (imm.isActive) {
            // Uses the old-phone field's window token to close the keyboard for the whole window.
            imm.hideSoftInputFromWindow(mDataBinding.etOldPhone.windowToken, 0)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_bind_new_phone
    }

    override fun getLoadView(): LoadView {
        return mDataBinding.loadView
    }

    override fun init() {
        mDataBinding.etNewPhone.textChangeListener = (object : FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                // A null editable skips the refresh, leaving both buttons as they were.
                editable ?: return
                refreshGetCodeButton()
                refreshConfirmButton()
            }
        })
        mDataBinding.etOldPhone.textChangeListener = (object : FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                editable ?: return
                refreshGetCodeButton()
                refreshConfirmButton()
            }
        })
        // Requests a code only when both numbers pass validation and differ from each other.
        mDataBinding.sendCodeText.setOnClickListener {
            if (CommonUtils.isPhoneInputValid(mDataBinding.etNewPhone).not() ||
                CommonUtils.isPhoneInputValid(mDataBinding.etOldPhone).not()
            ) {
                ToastUtils.showResToast(R.string.please_input_correct_number)
                return@setOnClickListener
            }
            if (mDataBinding.etNewPhone.text == mDataBinding.etOldPhone.text) {
                ToastUtils.showResToast(R.string.not_bind_old_phone)
                return@setOnClickListener
            }

            // Disabled before the request so repeated taps do not send twice; success starts the
            // countdown, which keeps it disabled, and failure enables it again.
            mDataBinding.sendCodeText.isEnabled = false
            viewModel.changePhone(
                mDataBinding.etOldPhone.text, mDataBinding.etNewPhone.text,
                object : IResultCallback<String> {
                    override fun success(response: String?) {
                        countDownTimer.start()
                    }

                    override fun failure() {
                        mDataBinding.sendCodeText.isEnabled = true
                    }
                }
            )
        }
        mDataBinding.verificationCodeEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                editable ?: return
                refreshConfirmButton()
            }
        })
        // Mirrors the code field's focus into the selected state of its background view.
        mDataBinding.verificationCodeEdit.onFocusChangeListener = View.OnFocusChangeListener { _: View?, hasFocus: Boolean ->
            mDataBinding.checkCodeBackground.isSelected = hasFocus
        }
        // Submits the new number and code; the button is disabled to block double submission,
        // success leaves the screen through the activity's back handling, and failure enables the
        // button again.
        mDataBinding.completeText.setOnClickListener {
            SoundPoolManager.getInstanceLazy().play(R.raw.button_click_audio)
            mDataBinding.completeText.isEnabled = false
            KeyboardUtils.hideKeyboard(mDataBinding.completeText)
            viewModel.bindNewPhone(
                mDataBinding.etNewPhone.text,
                mDataBinding.verificationCodeEdit.text.toString(), object : IResultCallback<AuthResultVO> {
                    override fun success(response: AuthResultVO?) {
                        activity.onBackPressed()
                    }

                    override fun failure() {
                        mDataBinding.completeText.isEnabled = true
                    }
                }
            )
        }
    }

    /**
     * The complete button needs both numbers valid and a code of exactly six characters, so five
     * typed digits keep it disabled; the countdown state does not matter here.
     */
    private fun refreshConfirmButton() {
        val isPhoneInputValid = CommonUtils.isPhoneInputValid(mDataBinding.etOldPhone) &&
                mDataBinding.verificationCodeEdit.text.length == 6 &&
                CommonUtils.isPhoneInputValid(mDataBinding.etNewPhone)
        mDataBinding.completeText.isEnabled = isPhoneInputValid
    }

    /**
     * The send-code button is enabled only when both numbers are valid and no countdown is
     * running.
     */
    private fun refreshGetCodeButton() {
        val isPhoneInputValid = CommonUtils.isPhoneInputValid(mDataBinding.etOldPhone) &&
                CommonUtils.isPhoneInputValid(mDataBinding.etNewPhone) && counting.not()
        mDataBinding.sendCodeText.isEnabled = isPhoneInputValid
    }

    override fun initData() {
        // Creates the view model directly rather than through a provider.
        viewModel = BindPhoneNumVM()
    }

    override fun initView() {
        // Exposes the view model to the layout's data binding.
        mDataBinding.viewModel = viewModel
    }

    companion object Factory {
        fun create(): BindNewPhoneNumFragment {
            // Builds the fragment with an empty Bundle as its arguments.
            val fragment = BindNewPhoneNumFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }
}
