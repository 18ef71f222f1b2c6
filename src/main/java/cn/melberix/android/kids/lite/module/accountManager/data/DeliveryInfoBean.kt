/*
 * Parcelable delivery details that nest an Area, written and read in this order: area, address,
 * parent name, phone.
 */
package cn.melberix.android.kids.lite.module.accountManager.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Where the course materials are delivered and to whom.
 */
class DeliveryInfoBean() : Parcelable {
    var area: Area? = null
    var address: String? = null
    var parentName: String? = null
    var phoneNumber: String? = null

    constructor(parcel: Parcel) : this() {
        // Area's class loader lets the nested parcelable be rebuilt; a null area written by
        // writeParcelable reads back as null.
        area = parcel.readParcelable(Area::class.java.classLoader)
        address = parcel.readString()
        parentName = parcel.readString()
        phoneNumber = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(area, flags)
        parcel.writeString(address)
        parcel.writeString(parentName)
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int = 0

    /**
     * CREATOR is the name Android looks up to rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<DeliveryInfoBean> {
        override fun createFromParcel(parcel: Parcel): DeliveryInfoBean = DeliveryInfoBean(parcel)
        override fun newArray(size: Int): Array<DeliveryInfoBean?> = arrayOfNulls(size)
    }
}
