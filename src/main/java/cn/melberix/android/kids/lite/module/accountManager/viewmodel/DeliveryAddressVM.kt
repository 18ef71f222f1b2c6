/*
 * Holds the state for editing a delivery address: a three-level province, city and district
 * picker, the chosen area and its text, and the save request. The province list comes from the
 * address presenter, through fetchProvinces or on demand in loadProvincesAndShow.
 * buildAndShowPicker then flattens it into three parallel option lists and shows an
 * OptionsPickerView. A selection writes names and ids into deliveryInfo.area and the joined names
 * into detailAddress, then notifies activeListener. saveAddress reads those area ids, so
 * deliveryInfo.area must be set by a selection or an assigned deliveryInfo first. After a
 * successful save, the updated deliveryInfo is posted on EventBus.
 */
package cn.melberix.android.kids.lite.module.accountManager.viewmodel

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.databinding.ObservableField
import androidx.lifecycle.LifecycleOwner
import cn.melberix.android.kids.b2c.R
import cn.melberix.android.kids.lite.KidsApplication
import cn.melberix.android.kids.lite.base.viewmodel.BaseViewModel
import cn.melberix.android.kids.lite.common.callback.IResultCallback
import cn.melberix.android.kids.lite.common.display.KeyboardUtils
import cn.melberix.android.kids.lite.account.api.AddressResultListener
import cn.melberix.android.kids.lite.account.api.DeliveryAddressPresenter
import cn.melberix.android.kids.lite.enums.LoadState
import cn.melberix.android.kids.lite.module.accountManager.data.AddressBean
import cn.melberix.android.kids.lite.module.accountManager.data.Area
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryInfoBean
import cn.melberix.android.kids.lite.module.accountManager.data.DeliveryRequestInfo
import cn.melberix.android.kids.lite.module.accountManager.data.Province
import cn.melberix.android.kids.lite.base.model.BaseModel
import cn.melberix.android.kids.lite.utils.NetworkUtils
import cn.melberix.android.kids.lite.utils.ToastUtils
import com.bigkoo.pickerview.view.OptionsPickerView
import org.greenrobot.eventbus.EventBus

class DeliveryAddressVM : BaseViewModel() {

    private val addressRepository: DeliveryAddressPresenter = DeliveryAddressPresenter()


    /**
     * Assigned only by buildAndShowPicker, which creates a new picker on each call. It is
     * dismissed by the complete and cancel buttons and in onDestroy.
     */
    var pickerView: OptionsPickerView<AddressBean>? = null
        private set
    /**
     * Address text: a picker selection sets it to the joined province, city and district names,
     * and setDetailAddress overwrites it with any string.
     */
    val detailAddress = ObservableField<String>()

    /**
     * Parallel with cityOptions and districtOptions: provinceOptions[i] is a province,
     * cityOptions[i] holds its cities and districtOptions[i][j] holds the districts of city j.
     */
    val provinceOptions: MutableList<AddressBean> = mutableListOf()

    val cityOptions: MutableList<MutableList<AddressBean>> = mutableListOf()

    val districtOptions: MutableList<MutableList<MutableList<AddressBean>>> =
        mutableListOf()
    /**
     * Called after every picker selection, once area and detailAddress have been updated.
     */
    var activeListener: OnActiveListener? = null
    /**
     * Null or empty makes loadProvincesAndShow fetch before showing the picker; fetchProvinces
     * sets it to null on error.
     */
    var provinces: MutableList<Province>? = null
    /**
     * Receives the picked area and, in saveAddress, the address, name and phone. After a
     * successful save the whole object is posted on EventBus.
     */
    var deliveryInfo: DeliveryInfoBean = DeliveryInfoBean()

    val backClickListener: (View) -> Unit = DeliveryBackAction


    companion object {

        /**
         * Called by the setLayoutRes listener with the inflated custom picker layout, to wire its
         * complete and cancel TextViews.
         */
        private fun bindPickerButtons(vm: DeliveryAddressVM, view: View) {
            val tvCompleted = view.findViewById<TextView>(R.id.tv_complete)
            val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
            tvCompleted.setOnClickListener {
                onCompleteClick(vm, it)
            }
            tvCancel.setOnClickListener {
                onCancelClick(vm, it)
            }
        }

        private fun onOptionsSelected(
            vm: DeliveryAddressVM,
            options1: Int,
            option2: Int,
            options3: Int,
            v: View?
        ) {
            // The picker's three indices address the parallel lists together. For example, (1, 0,
            // 2) picks provinceOptions[1], cityOptions[1][0] and districtOptions[1][0][2].
            val provinceAddress: AddressBean = vm.provinceOptions[options1]
            val cityAddress: AddressBean = vm.cityOptions[options1][option2]
            val districtAddress: AddressBean = vm.districtOptions[options1][option2][options3]

            val info = vm.deliveryInfo
            // Area is created on first selection, so a fresh DeliveryInfoBean can take a pick.
            if (info.area == null) {
                info.area = Area()
            }

            info.area?.cityName = cityAddress.name
            info.area?.provinceName = provinceAddress.name
            info.area?.districtName = districtAddress.name
            // The option beans carry the ids as strings, and Area stores them as Int through
            // toInt().
            info.area?.provinceId = provinceAddress.id.toInt()
            info.area?.cityId = cityAddress.id.toInt()
            info.area?.districtId = districtAddress.id.toInt()

            // Names are joined with no separator: "A", "B" and "C" give "ABC".
            val address = provinceAddress.name + cityAddress.name + districtAddress.name
            vm.detailAddress.set(address)

            vm.activeListener?.active()
        }

        /**
         * Only the complete button calls returnData(); both buttons call dismiss().
         */
        private fun onCompleteClick(vm: DeliveryAddressVM, v: View?) {
            vm.pickerView?.returnData()
            vm.pickerView?.dismiss()
        }

        private fun onCancelClick(vm: DeliveryAddressVM, v: View?) {
            vm.pickerView?.dismiss()
        }
    }

    /**
     * Requires provinces to be non-null, else NullPointerException. The option lists are rebuilt
     * from provinces on each call.
     */
    private fun buildAndShowPicker(context: Context) {
        // Clearing first keeps a repeated call from appending a second copy of every option.
        provinceOptions.clear()
        cityOptions.clear()
        districtOptions.clear()
        provinces!!.forEach { province ->
            val addressBeanList = mutableListOf<AddressBean>()
            val districtList = mutableListOf<MutableList<AddressBean>>()
            // A province without cities is left out of all three option lists, so their indices
            // stay in step.
            val cities = province.cities ?: return@forEach
            // A null name or id is stored as an empty string rather than dropping the entry.
            provinceOptions.add(AddressBean(province.province ?: "", province.id ?: ""))
            cities.forEach { city ->
                val onceCityDistrictList = mutableListOf<AddressBean>()
                // A city without districts is left out of the city and district options alike.
                val districts = city.districts ?: return@forEach
                addressBeanList.add(AddressBean(city.city ?: "", city.id ?: ""))
                districts.forEach { district ->
                    onceCityDistrictList.add(AddressBean(district.district ?: "", district.id ?: ""))
                }
                districtList.add(onceCityDistrictList)
            }
            // This runs once for every kept province, even when all its cities were skipped, so
            // all three lists keep the same length.
            cityOptions.add(addressBeanList)
            districtOptions.add(districtList)
        }

        // The selection lambda and the layout listener both capture this view model.
        pickerView = com.bigkoo.pickerview.builder.OptionsPickerBuilder(context) { options1: Int, option2: Int, options3: Int, v: View? ->
            onOptionsSelected(this, options1, option2, options3, v)
        }
            .setLayoutRes(R.layout.view_custom_address_pickview) { v ->
                bindPickerButtons(
                    this,
                    v
                )
            }
            .setTextColorCenter(context.resources.getColor(R.color._5C412E))
            .setTextColorOut(context.resources.getColor(R.color._5C412E))
            .isRestoreItem(true)
            .setLineSpacingMultiplier(2.5f)
            .setItemVisibleCount(5).build()

        // setPicker() gets the three option lists only after the loop above has filled them.
        pickerView!!.let {
            it.setPicker(
                provinceOptions,
                cityOptions,
                districtOptions
            )
            it.show()
        }

    }

    fun setDetailAddress(detailAddress: String) {
        this.detailAddress.set(detailAddress)
    }

    /**
     * Prefetch for a later loadProvincesAndShow. It stores the list, or null on error, with no
     * toast, no loadState change and no isDestroyed check.
     */
    fun fetchProvinces() {
        addressRepository.queryAddresses(object : AddressResultListener {
            override fun onError() {
                provinces = null
            }

            override fun onSuccess(data: MutableList<Province>) {
                provinces = data
            }

        })
    }


    fun saveAddress(
        address: String,
        phoneNumber: String,
        parentName: String,
        listener: IResultCallback<String?>
    ) {
        if (!NetworkUtils.isNetworkAvailable(KidsApplication.getApplication())) {
            ToastUtils.showResToast(R.string.check_wifi_setting)
            listener.failure()
            return
        }
        val request = DeliveryRequestInfo().apply {
            // area!! throws NullPointerException if no area was picked or assigned beforehand.
            cityId = deliveryInfo.area!!.cityId
            districtId = deliveryInfo.area!!.districtId
            provinceId = deliveryInfo.area!!.provinceId
            this.parentName = parentName
            this.phoneNumber = phoneNumber
            this.address = address
        }
        // deliveryInfo takes the new values before the request, so it keeps them even when the
        // save fails.
        deliveryInfo.address = address
        deliveryInfo.parentName = parentName
        deliveryInfo.phoneNumber = phoneNumber
        request.address = address
        loadState.set(LoadState.LOADING)

        addDisposable(addressRepository.updateDeliveryInfo2(request, object :
            BaseModel.Result2<String> {
            override fun onError(errorCode: Int, rawMessage: String?) {
                if (isDestroyed()) return
                ToastUtils.showResToast(R.string.modify_address_failure)
                listener.failure()
                loadState.set(LoadState.SUCCESS)
            }

            override fun onSuccess(data: String) {
                if (isDestroyed()) return
                // The whole deliveryInfo, including the picked area, is posted before the listener
                // hears of success.
                EventBus.getDefault().post(deliveryInfo)
                listener.success(data)
                loadState.set(LoadState.SUCCESS)
            }
        }))
    }

    /**
     * Hides the soft keyboard, then shows the picker, fetching provinces first when needed.
     */
    fun initAddressView(view: View) {
        KeyboardUtils.hideKeyboard(view)
        loadProvincesAndShow(view)

    }

    fun loadProvincesAndShow(view: View) {
        // A cached non-empty list shows the picker at once. Otherwise the list is fetched under
        // LOADING, and the picker is shown from onSuccess.
        if (provinces.isNullOrEmpty()) {
            loadState.set(LoadState.LOADING)
            addDisposable(addressRepository.queryAddresses(object :
                AddressResultListener {
                override fun onError() {
                    if (isDestroyed()) return
                    ToastUtils.showResToast(R.string.get_delivery_address_failure)
                    loadState.set(LoadState.SUCCESS)
                }

                // Caches the list, builds the picker with the view's context, then ends loading.
                override fun onSuccess(data: MutableList<Province>) {
                    provinces = data
                    buildAndShowPicker(view.context)
                    loadState.set(LoadState.SUCCESS)
                }
            }))
        } else {
            // With a cached list, the picker is built only while the view model is not destroyed.
            if (!isDestroyed()) {
                buildAndShowPicker(view.context)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Dismisses any open picker when the owner is destroyed.
        pickerView?.dismiss()
    }

    interface OnActiveListener {
        fun active()
    }
}
