/*
 * Runs the password step that follows the account check. The save button is enabled only while the
 * password passes `CommonUtils.isValidLength`. A tap sends the text to `setNewPassword`. Success
 * shows a confirmation dialog whose buttons leave the screen through the activity's back handling.
 * While this step is set up, it registers a back listener with the activity. That listener pops
 * back to the account step and then unregisters itself.
 */
package cn.melberix.android.kids.lite.module.accountManager.view

import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.ImageView
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.fragment.BaseFragment
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.common.display.KeyboardUtils
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.databinding.FragmentSettingPwdBinding
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.SettingAccountPwdVM
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.views.FontTextInputLayout

class SettingPwdFragment : BaseFragment<FragmentSettingPwdBinding, SettingAccountPwdVM>() {

    lateinit var accountActivity: AccountManagerActivity

    // Back press returns to the account step instead of the previous screen
    private var backPressedListener: AccountManagerActivity.OnBackPressedListener = object : AccountManagerActivity.OnBackPressedListener {
        override fun callback() {
            // A flags value of 0 pops every entry above the one tagged with
            // `SettingAccountFragment`'s simple name and keeps that entry; if no entry has that
            // name, nothing is popped.
            accountActivity.supportFragmentManager.popBackStack(SettingAccountFragment::class.java.simpleName, 0)
            // Clearing the listener returns later back presses to the activity's normal handling.
            accountActivity.setOnBackPressedListener(null)
        }

    }

    companion object {
        fun newInstance(): SettingPwdFragment {
            return SettingPwdFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        accountActivity = context as AccountManagerActivity
    }

    override fun initLiveData() {
        // The listener is registered during setup, so it is active for as long as this step is the
        // current screen.
        accountActivity.setOnBackPressedListener(backPressedListener)
        mDataBinding.etPwd.textChangeListener = (object : FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                editable?.run {
                    // Length is rechecked on each edit; a null editable keeps the button's current
                    // state.
                    mDataBinding.saveText.isEnabled = CommonUtils.isValidLength(mDataBinding.etPwd)
                }
            }

        })
        mDataBinding.saveText.setOnClickListener {
            val pwd = mDataBinding.etPwd.text
            mDataBinding.saveText.isEnabled = false
            KeyboardUtils.hide(view)
            // The single field's text is passed as both the password and its confirmation.
            viewModel.setNewPassword(pwd, pwd, object : IResultCallback<String> {
                override fun success(data: String) {
                    // The button is re-enabled before the dialog opens, and `failure` re-enables
                    // it too, so neither outcome leaves it stuck disabled.
                    mDataBinding.saveText.isEnabled = true
                    showSuccessDialog()
                }

                override fun failure() {
                    mDataBinding.saveText.isEnabled = true
                }

            })
        }

    }

    private fun showSuccessDialog() {
        // Returns early when the fragment is detached, because inflating the layout and building
        // the Dialog both need a context.
        context ?: return

        val checkSuccessView = View.inflate(context, R.layout.dialog_set_account_success, null)
        val imgCloseBtn = checkSuccessView.findViewById<ImageView>(R.id.img_close)
        val confirmBtn = checkSuccessView.findViewById<FontTextView>(R.id.btn_confirm)

        val checkSuccessDialog = Dialog(requireContext()).apply {
            setContentView(checkSuccessView)
            CommonUtils.setDialogCenterAttribute(this, context)
        }
        checkSuccessDialog.show()

        imgCloseBtn.setOnClickListener {
            checkSuccessDialog.dismiss()
            // Both buttons do the same thing: they close the dialog and then take the same back
            // path as the hardware back key.
            accountActivity.onBackPressed()
        }
        confirmBtn.setOnClickListener {
            checkSuccessDialog.dismiss()
            accountActivity.onBackPressed()
        }
    }

    override fun initView() {
        mDataBinding.viewModel = viewModel
    }

    override fun initData() {
        // A new view model instance is created on every `initData` call.
        viewModel = SettingAccountPwdVM()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_setting_pwd
    }

}
