/*
 * Mutable holder for one address entry's text, delivery details, and its selected, primary and
 * enabled flags.
 */
package cn.melberix.android.kids.lite.module.accountManager.data

class AddressState {
    var label: String? = null
    var isSelected: Boolean = false
    var deliveryInfo: DeliveryInfoBean? = null
    var address: String? = null
    var isPrimary: Boolean = false
    var isEnabled: Boolean = false
}
