/*
 * Shows the account management menu and opens its sub-screens through the host activity's fragment
 * manager. In initLiveData, the view model loads user info and reports through a FirstBindCallback
 * whether to show one or both guide overlays. If the load fails, five menu entries are disabled.
 * Entry clicks and the view model's AccountActionListener both lead to the open methods. Each open
 * method builds a transaction on the host and hands it to CommonUtils, some with a back-stack tag
 * and some without.
 */
package cn.melberix.android.kids.lite.module.accountManager.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.Group
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.fragment.BaseFragment
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.databinding.FragmentAccountMgrBinding
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.views.LoadView

class AccountManagerFragment : BaseFragment<FragmentAccountMgrBinding, AccountManagerVM>() {

    companion object {
        fun newInstance() = AccountManagerFragment()
    }

    /**
     * Set in onAttach by casting the context, so this fragment can only attach to an
     * AccountManagerActivity; any other host throws a ClassCastException.
     */
    lateinit var host: AccountManagerActivity

    override fun getContentLayoutId(): Int = R.layout.fragment_account_mgr

    override fun getLoadView(): LoadView = dataBinding.loadView

    override fun initView() {
        dataBinding.viewModel = viewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        host = context as AccountManagerActivity
    }

    override fun initData() {
        viewModel = AccountManagerVM()
    }

    override fun initLiveData() {
        // guideCallback decides whether guide overlays appear. The result callback only acts on
        // failure, where it disables the entries so no sub-screen can be opened without user info.
        viewModel.loadUserInfo(guideCallback, object : IResultCallback<Any> {
            override fun success(o: Any?) {
                return
            }

            override fun failure() {
                dataBinding.bindPhoneEntry.isEnabled = false
                dataBinding.settingAccountEntry.isEnabled = false
                dataBinding.modifyPasswordEntry.isEnabled = false
                dataBinding.accountInfoEntry.isEnabled = false
                dataBinding.settingPwdEntry.isEnabled = false
            }
        })

        dataBinding.bindPhoneEntry.setOnClickListener {
            // The choice is made at click time from the view model's current state, so a phone
            // bound after loading leads to the rebind screen on the next tap.
            if (viewModel.hasBoundPhone()) {
                // 换绑手机号
                openBindNewPhone()
            } else {
                // 绑定手机号
                openBindPhone()
            }
        }

        dataBinding.settingAccountEntry.setOnClickListener {
            openSettingAccount()
        }

        // The clicked view is passed to the view model, which handles the address editing itself
        // rather than through an open method here.
        dataBinding.accountInfoEntry.setOnClickListener { viewModel.onEditDeliveryAddress(it) }

        // The view model triggers these actions. Each one maps onto the matching open method
        // below, so button handling can live in the view model's layout bindings.
        viewModel.actionListener = (object : AccountManagerVM.AccountActionListener {
            override fun onChangePassword() {
                openModifyPassword()
            }

            override fun onSetPassword() {
                openSettingPwd()
            }

            override fun onSetAccount() {
                openSettingAccount()
            }
        })
    }

    /**换绑手机号*/
    fun openBindNewPhone() {
        val beginTransaction = host.supportFragmentManager.beginTransaction()
        // Uses addFragment, unlike openModifyPassword and openSettingAccount, which add a
        // back-stack entry tagged with the fragment class name.
        CommonUtils.addFragment(
            beginTransaction,
            BindNewPhoneNumFragment.create()
        )
    }

    /**绑定手机号*/
    fun openBindPhone() {
        val beginTransaction = host.supportFragmentManager.beginTransaction()
        CommonUtils.addFragment(
            beginTransaction,
            BindPhoneNumFragment.newInstance("direct")
        )
    }

    /**修改密码*/
    fun openModifyPassword() {
        val beginTransaction = host.supportFragmentManager.beginTransaction()
        CommonUtils.addFragmentToBackStack(
            beginTransaction,
            ModifyPasswordFragment.newInstance(viewModel.boundPhone.get()),
            ModifyPasswordFragment::class.java.simpleName
        )
    }

    /**账号设置*/
    fun openSettingAccount() {
        val beginTransaction = host.supportFragmentManager.beginTransaction()
        CommonUtils.addFragmentToBackStack(
            beginTransaction,
            SettingAccountFragment.newInstance(),
            SettingAccountFragment::class.java.simpleName
        )
    }

    /**设置密码*/
    fun openSettingPwd() {
        val beginTransaction = host.supportFragmentManager.beginTransaction()
        CommonUtils.addFragment(beginTransaction, SettingPwdFragment.newInstance())
    }

    /**
     * Inner class so it can reach dataBinding, host and guideStep of the enclosing fragment.
     */
    inner class GuideCallback : AccountManagerVM.FirstBindCallback {
        override fun onCheckResult(firstGuide: Boolean, secondGuide: Boolean) {
            if (!firstGuide && !secondGuide) {
                return
            }

            // Inflated with a null parent using the host as context, then added to rootLayout only
            // in the branches below.
            val shadeView = LayoutInflater.from(host)
                .inflate(R.layout.shade_account_mgr_guide, null)
            val groupM = shadeView.findViewById<Group>(R.id.group1)
            val groupP = shadeView.findViewById<Group>(R.id.group2)

            // Both guides run as two steps. With guideStep 0, the first tap hides group1, shows
            // group2 and sets guideStep to 1. The second tap takes the else branch and removes the
            // overlay.
            if (firstGuide && secondGuide) {
                dataBinding.rootLayout.addView(shadeView)
                groupM.visibility = View.VISIBLE
                groupP.visibility = View.INVISIBLE
                shadeView.setOnClickListener {
                    if (guideStep == 0) {
                        groupM.visibility = View.INVISIBLE
                        groupP.visibility = View.VISIBLE
                        groupM.requestLayout()
                        guideStep++
                    } else {
                        dataBinding.rootLayout.removeView(shadeView)
                    }
                }
            } else if (firstGuide) {
                dataBinding.rootLayout.addView(shadeView)
                groupM.visibility = View.VISIBLE
                groupP.visibility = View.INVISIBLE
                shadeView.setOnClickListener {
                    dataBinding.rootLayout.removeView(shadeView)
                }
            } else if (secondGuide) {
                dataBinding.rootLayout.addView(shadeView)
                groupP.visibility = View.VISIBLE
                groupM.visibility = View.INVISIBLE
                shadeView.setOnClickListener {
                    dataBinding.rootLayout.removeView(shadeView)
                }
            }
        }
    }

    /**
     * Created with the fragment and passed to loadUserInfo.
     */
    private val guideCallback = GuideCallback()
    /**
     * Counts taps on the two-step overlay. It is never reset, so it stays at 1 after the first
     * guide step.
     */
    var guideStep = 0

}
