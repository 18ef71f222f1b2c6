/*
 * Lets the user change their password by typing the old one, a new one and a confirmation, and
 * offers a phone-based reset path instead. Each of the three text listeners records whether its
 * field has at least six characters, then recomputes whether the save button is enabled; the flag
 * is set before updateSubmitButton reads it. Pressing save re-checks the input, disables the
 * button and hands the three values to ModifyPasswordVM. On success it calls
 * MelbeRixAccountHelper.logout and finishes the host AccountManagerActivity; on failure the button
 * comes back. The forgot-password link opens ResetPwdFragment when a bound phone number was passed
 * in, otherwise BindPhoneNumFragment.
 */
package cn.melberix.android.kids.lite.module.accountManager.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.fragment.BaseFragment
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.common.display.KeyboardUtils
import cn.melberix.android.kids.lite.databinding.FragmentModifyPwdBinding
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.ModifyPasswordVM
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.FontTextInputLayout
import cn.melberix.android.kids.lite.views.LoadView

class ModifyPasswordFragment : BaseFragment<FragmentModifyPwdBinding, ModifyPasswordVM>() {
    /**
     * Per-field validity flags, all false until the matching field first reports text; the save
     * button is enabled only while all three are true.
     */
    private var oldPwdValid = false
    private var newPwdValid = false
    private var confirmPwdValid = false

    companion object {
        /**
         * Argument key under which newInstance stores the bound phone number;
         * onForgotPasswordClick reads it back with the same key.
         */
        private const val BINDED_PHONE_NUMBER = "binded_phone_number"
        /**
         * Always creates an arguments bundle, even for a null number, which later reads back as
         * null and leads to the bind-phone screen.
         */
        fun newInstance(bindedPhoneNumber: String?): ModifyPasswordFragment {
            return ModifyPasswordFragment().apply {
                val args = Bundle()
                args.putString(BINDED_PHONE_NUMBER, bindedPhoneNumber)
                arguments = args
            }
        }
    }

    /**
     * Set in onAttach by casting the context, so attaching to any other activity type throws
     * ClassCastException; used to finish the screen and to start fragment transactions.
     */
    lateinit var activity: AccountManagerActivity

    override fun getContentLayoutId(): Int = R.layout.fragment_modify_pwd

    override fun getLoadView(): LoadView = dataBinding.loadView

    override fun initView() {
        dataBinding.vm = viewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AccountManagerActivity
    }

    override fun init() {
        dataBinding.etOldPwd.textChangeListener = (object :
            FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                editable?.let {
                    // Six characters is the minimum counted as valid here; a null editable leaves
                    // both the flag and the button unchanged.
                    setOldPwdValid(editable.toString().length >= 6)
                    updateSubmitButton()
                }
            }
        })

        dataBinding.etNewPwd.textChangeListener = (object :
            FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                editable?.let {
                    setNewPwdValid(editable.toString().length >= 6)
                    updateSubmitButton()
                }
            }
        })

        dataBinding.etConfirmPwd.textChangeListener = (object :
            FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                editable?.let {
                    setConfirmPwdValid(editable.toString().length >= 6)
                    updateSubmitButton()
                }
            }
        })

        dataBinding.tvSave.setOnClickListener { onConfirmClick(it) }
        dataBinding.tvForgetPwd.setOnClickListener { onForgotPasswordClick(it) }
    }

    /**
     * Example: old 7 characters, new 6, confirm 5 leaves confirmPwdValid false, so save stays
     * disabled.
     */
    fun updateSubmitButton() {
        dataBinding.tvSave.isEnabled = oldPwdValid && confirmPwdValid && newPwdValid
    }

    fun setOldPwdValid(oldPwdValid: Boolean) {
        this.oldPwdValid = oldPwdValid
    }

    fun setNewPwdValid(newPwdValid: Boolean) {
        this.newPwdValid = newPwdValid
    }

    fun setConfirmPwdValid(confirmPwdValid: Boolean) {
        this.confirmPwdValid = confirmPwdValid
    }

    /**
     * Checks run in order and stop at the first failure with a toast: the length of all three
     * fields, then new or confirm equal to old, then new differing from confirm.
     */
    private fun onConfirmClick(v: View) {
        SoundPoolManager.getInstanceLazy().play(R.raw.button_click_audio)
        KeyboardUtils.hideKeyboard(view)
        if (!CommonUtils.isValidLength(dataBinding.etOldPwd) || !CommonUtils.isValidLength(dataBinding.etNewPwd) || !CommonUtils.isValidLength(dataBinding.etConfirmPwd)) {
            ToastUtils.showResToast(R.string.please_input_fixed_length_password)
            return
        }
        if (dataBinding.etNewPwd.text == dataBinding.etOldPwd.text || dataBinding.etConfirmPwd.text == dataBinding.etOldPwd.text) {
            ToastUtils.showResToast(R.string.new_old_password_is_equal)
            return
        }
        if (dataBinding.etNewPwd.text != dataBinding.etConfirmPwd.text) {
            ToastUtils.showResToast(R.string.new_password_twice_input_is_different)
            return
        }
        // Disabled before the request so repeated taps cannot send it twice; only the failure
        // callback re-enables it, because success finishes the activity.
        dataBinding.tvSave.isEnabled = false
        viewModel.modifyPassword(dataBinding.etOldPwd.text, dataBinding.etNewPwd.text,
            dataBinding.etConfirmPwd.text, object : IResultCallback<String> {
                override fun success(data: String?) {
                    MelbeRixAccountHelper.logout()
                    activity.finish()
                }

                override fun failure() {
                    dataBinding.tvSave.isEnabled = true
                }
            })
    }

    private fun onForgotPasswordClick(v: View) {
        // TextUtils.isEmpty treats both null and an empty string as missing, so either case goes
        // to the bind-phone flow.
        val phoneNumber = arguments?.getString(BINDED_PHONE_NUMBER)
        if (!TextUtils.isEmpty(phoneNumber)) {
            // The elvis fallback only satisfies the non-null parameter, since isEmpty has already
            // ruled out null.
            openResetPassword(phoneNumber ?: "")
        } else {
            openBindPhone()
        }
    }

    /**
     * Passes the stored number, which may be masked with asterisks, to ResetPwdFragment, where it
     * is compared with what the user types before a code is sent.
     */
    fun openResetPassword(phoneNumber: String) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        CommonUtils.addFragmentToBackStack(transaction, ResetPwdFragment.newInstance(phoneNumber),
                ResetPwdFragment::class.java.simpleName)
    }

    fun openBindPhone() {
        val transaction = activity.supportFragmentManager.beginTransaction()
        // The new fragment is added to the back stack, so pressing back returns to this screen.
        CommonUtils.addFragmentToBackStack(transaction, BindPhoneNumFragment.newInstance("reset_password"),
                BindPhoneNumFragment::class.java.simpleName)
    }

    /**
     * Creates the view model directly; initView binds this same instance to the layout, and the
     * save handler calls it.
     */
    override fun initData() {
        viewModel = ModifyPasswordVM()
    }
}
