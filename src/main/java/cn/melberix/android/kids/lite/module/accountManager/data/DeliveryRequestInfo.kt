/*
 * Plain request fields for saving a delivery address; the region ids are 0 when unset.
 */
package cn.melberix.android.kids.lite.module.accountManager.data

/**
 * Saves the delivery address.
 */
class DeliveryRequestInfo {
    var provinceId: Int = 0
    var cityId: Int = 0
    var districtId: Int = 0
    var parentName: String? = null
    var phoneNumber: String? = null
    var address: String? = null
}
