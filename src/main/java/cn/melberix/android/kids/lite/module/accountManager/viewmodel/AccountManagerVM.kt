/*
 * Backs the account-management screen through data-binding fields for phone, account, address,
 * password flag and WeChat bind text. loadUserInfo fills these fields from one user-info query.
 * EventBus handlers, run on the main thread, then update single fields when an event reports a
 * change. Click handlers read the same fields to choose a branch: prompt for an account, set or
 * change the password through actionListener, bind or unbind WeChat, or open the address editor.
 * wechatBindText holds three states: null means unbound, SPACE means taps are ignored, and any
 * other text means bound. Most network callbacks check isDestroyed before touching the UI.
 */
package cn.melberix.android.kids.lite.module.accountManager.viewmodel

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.account.api.AccountInfoPresenter
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.common.preference.PreferenceUtils
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.componentbase.view.FontTextView
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.module.accountManager.data.AddressState
import cn.melberix.android.kids.lite.module.accountManager.data.BindingPhoneEV
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryInfoBean
import cn.melberix.android.kids.lite.module.accountManager.data.EventAccount
import cn.melberix.android.kids.lite.module.accountManager.data.EventPassword
import cn.melberix.android.kids.lite.module.accountManager.view.AccountManagerActivity
import cn.melberix.android.kids.lite.module.accountManager.view.EditDeliveryAddressFragment
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.utils.addFragmentToBackStack
import cn.melberix.android.kids.lite.utils.getLocalizedString
import cn.melberix.android.kids.lite.utils.setupDialogWindow
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccountManagerVM : BaseViewModel() {

    companion object {
        /**
         * onWechatClick returns at once when the bind text equals this single space.
         */
        private val SPACE = " "
    }

    /**
     * Set from AddressState.label on load and from BindingPhoneEV. Null and "" both count as no
     * phone.
     */
    public val boundPhone: ObservableField<String> = ObservableField()

    /**
     * Set from AddressState.address. When it is empty, onAccountClick shows the set-account-first
     * prompt instead of the password actions.
     */
    public val account: ObservableField<String> = ObservableField()

    /**
     * Province, city, district and street are joined with no separator, and null parts become "".
     * Example: "A", "B", null and "C" give "ABC". The field is "" when there is no delivery info.
     */
    public val address: ObservableField<String> = ObservableField()

    /**
     * Set from AddressState.isPrimary and forced to true by EventPassword. It chooses
     * onChangePassword over onSetPassword.
     */
    public val passwordSet: ObservableBoolean = ObservableBoolean()

    /**
     * 微信绑定文字状态*/
    public val wechatBindText: ObservableField<String> = ObservableField()

    /**
     * 点击设置账号/修改或设置密码时回调
     */
    var actionListener: AccountActionListener? = null

    /**
     * The last loaded state. onEditDeliveryAddress hands its deliveryInfo to the editor, and
     * updateDeliveryInfo replaces it, so the editor opens with the latest edit without a reload.
     */
    var addressState: AddressState? = null

    /**
     * finish 当前 Activity
     */
    val closeAction: (View) -> Unit = {
        var context = it.context
        if (context is Activity) {
            context.finish()
        }
    }

    private val presenter = AccountInfoPresenter()

    /**
     * Stays null until loadUserInfo succeeds. Only true blocks unbinding; null and false let
     * onWechatClick continue.
     */
    var purchased: Boolean? = null

    /**
     * Read once when the view model is created.
     */
    val userId = MelbeRixAccountHelper.getUserId()

    /**
     * 是否绑定了手机号*/
    fun hasBoundPhone(): Boolean {
        return !TextUtils.isEmpty(boundPhone.get())
    }

    /**
     * Set account dismisses the dialog before calling onSetAccount, so the host's flow does not
     * open under the dialog.
     */
    private fun showSetAccountFirstPrompt(context: Context) {
        val view = View.inflate(context, R.layout.dialog_set_account_first_prompt, null)
        val dialog = Dialog(context)
        dialog.setContentView(view)
        dialog.setupDialogWindow(context, true)
        dialog.show()
        val btnClose = view.findViewById<ImageView>(R.id.img_close)
        btnClose.setOnClickListener {
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        val btnSetAccount: TextView = view.findViewById<FontTextView>(R.id.btn_set_account)
        btnSetAccount.setOnClickListener {
            dialog.dismiss()
            actionListener?.onSetAccount()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Both format arguments of the tip are the WeChat label. Confirm dismisses the dialog, then
     * starts unbindWechat with the button's context.
     */
    private fun showUnbindPhoneOrWechatDialog(context: Context) {
        val view = View.inflate(context, R.layout.dialog_unbind_phone_or_wechat, null)
        val tvTips: TextView = view.findViewById<FontTextView>(R.id.tv_unbind_tips)
        val btnCancel: TextView = view.findViewById<FontTextView>(R.id.btn_cancel)
        val btnConfirm: TextView = view.findViewById<FontTextView>(R.id.btn_confirm)
        tvTips.text = String.format(context.getString(R.string.unbind_confirm_tips),
                context.getString(R.string.wechat), context.getString(R.string.wechat))
        val dialog = Dialog(context)
        dialog.setContentView(view)
        dialog.setupDialogWindow(context, false)
        dialog.show()
        btnCancel.setOnClickListener {
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            unbindWechat(it.context)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * bindWechat shows this for failure code "AC3_20". Touching outside does not close it; the
     * close icon dismisses it.
     */
    fun showBindFailureDialog(context: Context) {
        val view = View.inflate(context, R.layout.dialog_bind_phone_or_wechat_fail, null)
        val tvTip1: TextView = view.findViewById<FontTextView>(R.id.tv_bind_failure_tip1)
        val tvTip2: TextView = view.findViewById<FontTextView>(R.id.tv_bind_failure_tip2)
        tvTip1.text = String.format(context.getString(R.string.bind_failure_tip1),
                context.getString(R.string.wechat), context.getString(R.string.account))
        tvTip2.text = String.format(context.getString(R.string.bind_failure_tip2),
                context.getString(R.string.wechat), context.getString(R.string.wechat))
        val dialog = Dialog(context)
        dialog.setContentView(view)
        dialog.setupDialogWindow(context, true)
        dialog.show()
        dialog.setCanceledOnTouchOutside(false)
        val ivClose: ImageView = view.findViewById(R.id.iv_close)
        ivClose.setOnClickListener {
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * On success the bind text becomes null, which onWechatClick reads as unbound, so the next tap
     * starts binding. The failure toast text comes from getLocalizedString, given the code, the
     * message and unbind_wechat_failure.
     */
    public fun unbindWechat(context: Context) {
        presenter.fetchAccountSecurity(context, object : MelbeRixAccountHelper.ResultCallback<String> {
            override fun onSuccess(data: String) {
                wechatBindText.set(null)
                ToastUtils.showResToast(R.string.wechat_unbinded)
            }

            override fun onFailure(code: String, message: String) {
                if (!isDestroyed()) {
                    ToastUtils.showTextToast(getLocalizedString(code, message, R.string.unbind_wechat_failure))
                }
            }
        })
    }

    /**
     * Checks run in order, so purchased == true blocks unbinding even when a phone or account
     * exists. Unbinding is refused when phone and account are both empty. Example: text "bound",
     * purchased false, phone "", account "kid1" opens the unbind dialog.
     */
    fun onWechatClick(view: View) {
        val bindText = wechatBindText.get()
        if (SPACE == bindText) {
            return
        }
        else if (null == bindText) {
            bindWechat(view.context)
        }
        else if (purchased == true) {
            ToastUtils.showResToast(R.string.unbind_wechat_for_purchased)
        }
        else if (TextUtils.isEmpty(boundPhone.get()) && TextUtils.isEmpty(account.get())) {
            ToastUtils.showResToast(R.string.unbind_wx_after_bind_other)
        }
        else {
            showUnbindPhoneOrWechatDialog(view.context)
        }
    }

    /**
     * Precondition: the view must sit inside AccountManagerActivity, or the cast throws
     * ClassCastException. Before any load, the editor receives null delivery info.
     */
    public fun onEditDeliveryAddress(view: View) {
        val context = view.context as AccountManagerActivity
        val transaction = context.supportFragmentManager.beginTransaction()
        transaction.addFragmentToBackStack(EditDeliveryAddressFragment.newInstance(addressState?.deliveryInfo))
    }

    /**
     * On success the text becomes is_binded, so the next tap goes down the unbind branch. Code
     * "AC3_20" gets the dedicated failure dialog; every other failure code gets a toast.
     */
    fun bindWechat(context: Context) {
        presenter.fetchWechatStatus(context, object : MelbeRixAccountHelper.ResultCallback<String> {
            override fun onSuccess(data: String) {
                if (!isDestroyed()) {
                    ToastUtils.showTextToast(KidsApplication.getApplication()!!.getString(R.string.bind_success), true)
                    wechatBindText.set(KidsApplication.getApplication()?.getString(R.string.is_binded))
                }
            }

            override fun onFailure(code: String, message: String) {
                if (!isDestroyed()) {
                    if ("AC3_20" == code) {
                        showBindFailureDialog(context)
                    }
                    else {
                        ToastUtils.showTextToast(getLocalizedString(code, message, R.string.bind_failure))
                    }
                }
            }
        })
    }

    /**
     * Runs on the main thread, so the bound views update from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBindPhoneSuccess(event: BindingPhoneEV) {
        boundPhone.set(event.phone)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateAccount(event: EventAccount) {
        account.set(event.account)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePassword(event: EventPassword) {
        // The event's contents are ignored; receiving it alone marks the password as set.
        passwordSet.set(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateDeliveryInfo(deliveryInfo: DeliveryInfoBean) {
        // Requires a non-null area, or !! throws NullPointerException. The load path uses safe
        // calls for the same fields.
        deliveryInfo.area!!.let {
            address.set("${it.provinceName.orEmpty()}${it.cityName.orEmpty()}${it.districtName.orEmpty()}${deliveryInfo.address}")
            // Does nothing when no state has been loaded yet.
            addressState?.deliveryInfo = deliveryInfo
        }
    }

    /**
     * An empty account leads to the set-account prompt. Otherwise passwordSet chooses between
     * change and set.
     */
    fun onAccountClick(view: View) {
        if (TextUtils.isEmpty(account.get())) {
            showSetAccountFirstPrompt(view.context)
        }
        else {
            if (passwordSet.get()) {
                actionListener?.onChangePassword()
            }
            else {
                actionListener?.onSetPassword()
            }
        }
    }

    /**
     * Offline, this shows a toast, reports failure and returns without touching loadState. Online,
     * loadState goes to LOADING. Both fail and success then set it back to SUCCESS, so the spinner
     * ends either way.
     */
    fun loadUserInfo(callback: FirstBindCallback?, callback2: IResultCallback<Any>) {
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getApplication())) {
            ToastUtils.showResToast(R.string.load_userinfo_failure)
            callback2.failure()
            return
        }
        loadState.set(LoadState.LOADING)
        addDisposable(presenter.queryUserInfo2(object : AccountInfoPresenter.UserInfoListener {
            override fun onFail() {
                if (!isDestroyed()) {
                    callback2.failure()
                    ToastUtils.showResToast(R.string.load_userinfo_failure)
                    loadState.set(LoadState.SUCCESS)
                }
            }

            override fun onSuccess(data: AddressState?) {
                if (isDestroyed()) {
                    return
                }
                loadState.set(LoadState.SUCCESS)
                // A null result still reports failure, after loading has already ended.
                if (data == null) {
                    callback2.failure()
                    return
                }
                addressState = data
                boundPhone.set(data.label)
                // isSelected true shows is_binded; false leaves null, the unbound state.
                wechatBindText.set(if (data.isSelected) KidsApplication.getApplication()?.getString(R.string.is_binded) else null)
                val deliveryInfo = data.deliveryInfo
                address.set(
                        if (deliveryInfo == null) {
                            ""
                        }
                        else {
                            val area = deliveryInfo.area
                            "${area?.provinceName.orEmpty()}${area?.cityName.orEmpty()}${area?.districtName.orEmpty()}${deliveryInfo.address}"
                        }
                )
                // The fields are filled from AddressState as follows: account from address, the
                // password flag from isPrimary and purchased from isEnabled.
                account.set(data.address)
                passwordSet.set(data.isPrimary)
                purchased = data.isEnabled
                val context = KidsApplication.getApplication()
                // First-visit guide: the "guide" preference flag is set right after the check.
                // Because callback is optional, the flag is used up even when no callback is
                // passed. Example: label null and isSelected true give onCheckResult(true, false).
                if (!PreferenceUtils.getBoolean(context, "guide", "isNotFirstForAccountMgr_")) {
                    callback?.onCheckResult(data.label.isNullOrEmpty(), !data.isSelected)
                    PreferenceUtils.putBoolean(context, "guide", "isNotFirstForAccountMgr_", true)
                }
            }
        }))
    }

    /**
     * Implemented by the host screen. onAccountClick and the set-account prompt call it to start
     * each flow.
     */
    interface AccountActionListener {

        fun onSetAccount()

        fun onSetPassword()

        fun onChangePassword()

    }

    /**
     * 首次进入账户管理页面,检查绑定状态, 提示引导
     * @param phoneUnbind 未绑定手机号
     * @param wechatUnbind 未绑定微信*/
    public interface FirstBindCallback {

        fun onCheckResult(phoneUnbind: Boolean, wechatUnbind: Boolean)
    }
}
