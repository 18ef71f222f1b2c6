/*
 * Edits a delivery address. An optional bean passed through newInstance pre-fills the owner,
 * phone, detail address and combined area text, and is kept on the view model. Every field edit,
 * and each active() signal from the view model, reruns refreshConfirmBtn to enable saving only
 * when all four values are non-empty. Saving validates the phone first, then disables the button
 * while the view model saves; it goes back on success and re-enables the button on failure. The
 * province list is fetched once the main message queue first becomes idle after setup.
 */
package cn.melberix.android.kids.lite.module.accountManager.view

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.audio.SoundPoolManager
import cn.melberix.android.kids.lite.base.fragment.BaseFragment
import cn.melberix.android.kids.lite.common.callback.ResultCallbackImpl
import cn.melberix.android.kids.lite.databinding.FragmentDeliveryAddressBinding
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryInfoBean
import cn.melberix.android.kids.lite.module.accountManager.viewmodel.DeliveryAddressVM
import cn.melberix.android.kids.lite.utils.CommonUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import cn.melberix.android.kids.lite.views.FontTextInputLayout
import cn.melberix.android.kids.lite.views.LoadView

class EditDeliveryAddressFragment : BaseFragment<FragmentDeliveryAddressBinding, DeliveryAddressVM>() {
    companion object {
        /**
         * A null bean yields a fragment with no arguments at all, which initLiveData handles by
         * skipping the pre-fill.
         */
        fun newInstance(bean: DeliveryInfoBean?): EditDeliveryAddressFragment {
            val args = Bundle()
            if (bean != null) {
                args.putParcelable("delivery_info", bean)
                val fragment = EditDeliveryAddressFragment()
                fragment.arguments = args
                return fragment
            }
            return EditDeliveryAddressFragment()
        }
    }

    /**
     * Set in onAttach by casting the host context, so attaching to any other activity throws
     * ClassCastException.
     */
    lateinit var activity: AccountManagerActivity

    /**
     * Only checks that all four fields are non-empty. The phone format is checked on save. The
     * area is read from the view model: its view takes a picked area at the next binding pass.
     */
    fun refreshConfirmBtn() {
        mDataBinding.btnSave.isEnabled =
            !TextUtils.isEmpty(mDataBinding.etDeliveryOwner.text) && !TextUtils.isEmpty(mDataBinding.etDeliveryPhone.text) &&
                    !TextUtils.isEmpty(viewModel.detailAddress.get()) && !TextUtils.isEmpty(mDataBinding.etDetailAddress.text)
    }

    override fun initView() {
        mDataBinding.viewModel = viewModel
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as AccountManagerActivity
    }

    override fun getLoadView(): LoadView {
        return mDataBinding.loadView
    }

    override fun initLiveData() {
        arguments?.let {
            val deliveryBean = it.getParcelable<DeliveryInfoBean>("delivery_info")
            deliveryBean?.let { info ->
                mDataBinding.etDeliveryPhone.text = info.phoneNumber.orEmpty()
                mDataBinding.etDeliveryOwner.text = info.parentName.orEmpty()
                mDataBinding.etDetailAddress.setText(info.address)
                // The area text is province, city and district joined with no separator, and a
                // null area or part adds nothing. A bean without an area therefore leaves the text
                // empty, and saving stays disabled.
                viewModel.detailAddress.set(
                    (info.area?.provinceName.orEmpty() + info.area?.cityName.orEmpty() + info.area?.districtName.orEmpty()))
                // Stores the pre-filled bean on the view model; with no bean this is left unset.
                viewModel.deliveryInfo = info
            }
        }

        // Owner, detail address and phone edits all rerun the same all-fields check.
        mDataBinding.etDeliveryOwner.textChangeListener = (object : FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                editable?.let { refreshConfirmBtn() }
            }
        })

        mDataBinding.etDetailAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let { refreshConfirmBtn() }
            }

        })

        // Unlike the owner listener, this one refreshes even when the editable is null.
        mDataBinding.etDeliveryPhone.textChangeListener = (object : FontTextInputLayout.TextChangeListener {
            override fun onTextChanged2(editable: Editable?) {
                refreshConfirmBtn()
            }
        })

        // Lets the view model trigger the check, since the area lives on the view model rather
        // than in a text field watched here.
        viewModel.activeListener = object : DeliveryAddressVM.OnActiveListener {
            override fun active() {
                refreshConfirmBtn()
            }
        }

        mDataBinding.btnSave.setOnClickListener {
            SoundPoolManager.getInstanceLazy().play(R.raw.button_click_audio)
            // The phone format is checked only here. An invalid number shows a toast and leaves
            // the button enabled.
            if (CommonUtils.isPhoneInputValid(mDataBinding.etDeliveryPhone)) {
                // Disabled for the duration of the request. Failure re-enables it, while success
                // leaves the screen.
                mDataBinding.btnSave.isEnabled = false

                val detailAddress = mDataBinding.etDetailAddress.text.toString()
                val owner = mDataBinding.etDeliveryOwner.text
                val phoneNum = mDataBinding.etDeliveryPhone.text

                viewModel.saveAddress(detailAddress, phoneNum, owner,
                    object : ResultCallbackImpl<String>() {
                        override fun success(result: String) {
                            activity.onBackPressed()
                        }

                        override fun failure() {
                            mDataBinding.btnSave.isEnabled = true
                        }

                    })
            } else ToastUtils.showResToast(R.string.please_input_correct_number)
        }

        // Load the province list once the message queue is idle
        Looper.myQueue().addIdleHandler {
            viewModel.fetchProvinces()
            // Returning false removes the idle handler after its first run, so provinces are
            // fetched once per initLiveData call.
            false
        }
    }

    override fun initData() {
        viewModel = DeliveryAddressVM()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_delivery_address
    }
}
