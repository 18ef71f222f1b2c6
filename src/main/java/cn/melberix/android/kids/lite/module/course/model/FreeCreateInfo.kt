/*
 * Holds one page of FreeCreateItem entries plus limit, page and total, and writes them to a Parcel
 * for FreeCreateInfoCreator to rebuild.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class FreeCreateInfo(
    val items: List<FreeCreateItem>,
    val limit: Int,
    val page: Int,
    val total: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FreeCreateInfo> = FreeCreateInfoCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        // The count comes first so the reader knows how many items follow; an empty list writes
        // only 0.
        out.writeInt(items.size)
        items.forEach {
            it.writeToParcel(out, flag)
        }
        out.writeInt(limit)
        out.writeInt(page)
        out.writeInt(total)
    }
}
