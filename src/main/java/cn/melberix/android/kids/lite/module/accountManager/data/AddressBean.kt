package cn.melberix.android.kids.lite.module.accountManager.data

import com.contrarywind.interfaces.IPickerViewData

/**
 * One province, city or district row of the address picker.
 */
data class AddressBean(val name: String, val id: String) : IPickerViewData {
    override fun getPickerViewText(): String = name
}
