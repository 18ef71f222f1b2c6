/*
 * Hosts the account screens. start puts a target string into the launch intent. init reads that
 * target back and places one first fragment into fr_content: phone binding, password reset, or the
 * account manager page for any other target. initData creates a view model and initView2 binds it
 * to the layout. A back-press listener, when one is set, runs before the default back handling.
 */
package cn.melberix.android.kids.lite.module.accountManager.view

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.base.activity.BaseActivity
import cn.melberix.android.kids.lite.databinding.ActivityAccountMgrBinding
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.AccountManagerVM

class AccountManagerActivity : BaseActivity<ActivityAccountMgrBinding, AccountManagerVM>() {

    companion object {
        const val TARGET = "TARGET"

        const val ACCOUNT_MANGE = "account_manage"
        const val BINDING_PHONE = "binding_phone"
        const val RESET_PWD = "RESET_PWD"

        /**
         * The target must be one of the constants above to pick a specific screen. Any other
         * string opens the default page.
         */
        fun start(context: Context, target: String) {
            val intent = Intent(context, AccountManagerActivity::class.java)
            intent.putExtra(TARGET, target)
            context.startActivity(intent)
        }
    }

    override fun contentViewId(): Int = R.layout.activity_account_mgr

    override fun initView2() {
        dataBinding.viewModel = viewModel
    }

    override fun initData() {
        viewModel = AccountManagerVM()
    }

    override fun init() {
        // A recreated activity keeps its restored fragment.
        if (supportFragmentManager.findFragmentById(R.id.fr_content) != null) return
        val fragment: Fragment
        val beginTransaction = supportFragmentManager.beginTransaction()
        val intent = intent ?: return
        val target = intent.getStringExtra(TARGET)
        // A null or unknown target, such as ACCOUNT_MANGE, falls to the else branch and shows
        // AccountManagerFragment.
        fragment = when (target) {
            BINDING_PHONE -> {
                BindPhoneNumFragment.newInstance("direct")
            }
            RESET_PWD -> {
                ResetPwdFragment.newInstance(null)
            }
            else -> {
                AccountManagerFragment.newInstance()
            }
        }
        beginTransaction.add(R.id.fr_content, fragment)
        beginTransaction.commit()
    }

    private var onBackPressedListener: OnBackPressedListener? = null

    override fun onBackPressed() {
        // The listener runs first and the default back handling always follows, so the listener
        // cannot cancel the back press.
        onBackPressedListener?.callback()
        super.onBackPressed()
    }

    fun setOnBackPressedListener(listener: OnBackPressedListener?) {
        onBackPressedListener = listener
    }

    fun getOnBackPressedListener(): OnBackPressedListener? {
        return onBackPressedListener
    }

    interface OnBackPressedListener {
        fun callback()
    }
}
