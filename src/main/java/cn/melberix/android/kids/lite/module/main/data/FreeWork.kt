/*
 * A Parcelable with no fields. Writing leaves the parcel empty, and createFromParcel returns a
 * fresh FreeWork.
 */
package cn.melberix.android.kids.lite.module.main.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Extra of a free work opened in the local IDE.
 */
class FreeWork() : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FreeWork> = object : Parcelable.Creator<FreeWork> {
            override fun createFromParcel(parcel: Parcel): FreeWork = FreeWork()

            override fun newArray(size: Int): Array<FreeWork?> = arrayOfNulls(size)
        }
    }
}
