/*
 * Reads a FreeCreateItem back from a Parcel.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class FreeCreateItemCreator : Parcelable.Creator<FreeCreateItem> {
    override fun newArray(size: Int): Array<FreeCreateItem?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(`in`: Parcel): FreeCreateItem {
        // Arguments are read left to right, so the two strings and three longs must stay in the
        // order FreeCreateItem.writeToParcel writes them.
        return FreeCreateItem(
            `in`.readLong(),
            `in`.readString(),
            `in`.readString(),
            `in`.readLong(),
            `in`.readLong()
        )
    }
}
