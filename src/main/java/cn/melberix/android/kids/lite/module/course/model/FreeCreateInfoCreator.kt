/*
 * Rebuilds a FreeCreateInfo from a Parcel, reading fields in exactly the order
 * FreeCreateInfo.writeToParcel wrote them.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class FreeCreateInfoCreator : Parcelable.Creator<FreeCreateInfo> {
    override fun newArray(size: Int): Array<FreeCreateInfo?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(`in`: Parcel): FreeCreateInfo {
        // items are written as a count followed by each item
        val size = `in`.readInt()
        val items = ArrayList<FreeCreateItem>(size)
        repeat(size) {
            items.add(FreeCreateItem.CREATOR.createFromParcel(`in`))
        }
        // Kotlin evaluates arguments left to right, so the three reads yield limit, page, total,
        // matching the write order.
        return FreeCreateInfo(items, `in`.readInt(), `in`.readInt(), `in`.readInt())
    }
}
