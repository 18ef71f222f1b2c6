/*
 * Parcelable holder for a chosen province, city and district; its fields are written and read back
 * in one fixed order.
 */
package cn.melberix.android.kids.lite.module.accountManager.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Province, city and district of a delivery address, by name and id.
 */
class Area() : Parcelable {
    var provinceName: String? = null
    var provinceId: Int = 0
    var cityName: String? = null
    var cityId: Int = 0
    var districtName: String? = null
    var districtId: Int = 0

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * corrupts every later field.
     */
    constructor(parcel: Parcel) : this() {
        provinceName = parcel.readString()
        provinceId = parcel.readInt()
        cityName = parcel.readString()
        cityId = parcel.readInt()
        districtName = parcel.readString()
        districtId = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(provinceName)
        parcel.writeInt(provinceId)
        parcel.writeString(cityName)
        parcel.writeInt(cityId)
        parcel.writeString(districtName)
        parcel.writeInt(districtId)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android finds it when rebuilding an Area from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<Area> {
        override fun createFromParcel(parcel: Parcel): Area = Area(parcel)
        override fun newArray(size: Int): Array<Area?> = arrayOfNulls(size)
    }
}
