/*
 * Runs the account step of setting up a login. The next button is enabled only while the typed
 * username passes `CommonUtils.isValidUsername`. A tap sends the name to the view model's
 * `checkAccount`. On success, the password step is pushed onto the host activity's back stack. The
 * button stays disabled while a check is pending and is re-enabled on either callback. The host
 * must be an `AccountManagerActivity`.
 */
package cn.melberix.android.kids.lite.module.accountManager.view

import android.content.Context
import android.text.Editable
import cn.melberix.android.account.bean.AuthResultVO
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.fragment.BaseFragment
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.common.display.KeyboardUtils
import cn.melberix.android.kids.lite.databinding.FragmentSettingAccountBinding
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.SettingAccountPwdVM
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.views.FontTextInputLayout
import cn.melberix.android.kids.lite.views.LoadView

class SettingAccountFragment : BaseFragment<FragmentSettingAccountBinding, SettingAccountPwdVM>() {
    lateinit var accountActivity: AccountManagerActivity

    companion object {
        fun newInstance(): SettingAccountFragment {
            return SettingAccountFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException under any other host; the activity is kept so its
        // fragment manager can be reached later.
        accountActivity = context as AccountManagerActivity
    }

    override fun getLoadView(): LoadView = mDataBinding.loadView

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_setting_account
    }

    override fun initView() {
        mDataBinding.viewModel = viewModel
    }

    override fun initLiveData() {
        mDataBinding.etAccount.textChangeListener = (object : FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                editable?.run {
                    // Validity is rechecked on every text change; a null editable leaves the
                    // button state as it was.
                    mDataBinding.settingPwdText.isEnabled = CommonUtils.isValidUsername(mDataBinding.etAccount)
                }
            }

        })

        mDataBinding.settingPwdText.setOnClickListener {
            SoundPoolManager.instance.play(R.raw.button_click_audio)
            // Disabling before the request stops repeated taps from sending duplicate checks until
            // a callback arrives.
            mDataBinding.settingPwdText.isEnabled = false
            KeyboardUtils.hide(view)
            viewModel.checkAccount(mDataBinding.etAccount.text, object : IResultCallback<AuthResultVO> {
                override fun success(data: AuthResultVO) {

                    // Adds the password step under the tag `SettingPwdFragment`'s simple class
                    // name.
                    accountActivity.supportFragmentManager.beginTransaction().let { transaction ->
                        CommonUtils.addFragmentToBackStack(
                                transaction, SettingPwdFragment.newInstance(), SettingPwdFragment::class.java.simpleName
                        )
                    }
                    mDataBinding.settingPwdText.isEnabled = true
                }

                override fun failure() {
                    mDataBinding.settingPwdText.isEnabled = true
                }

            })
        }

    }

    override fun initData() {
        // Each fragment builds its own `SettingAccountPwdVM` here, so the two steps share no state
        // through the view model.
        viewModel = SettingAccountPwdVM()
    }
}
