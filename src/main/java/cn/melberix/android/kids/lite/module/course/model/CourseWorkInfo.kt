/*
 * Holds one page of course works with its paging numbers and parcels it as the item count, each
 * item through CourseWorkItem's own writer, then limit, page and total.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class CourseWorkInfo(
    val items: List<CourseWorkItem>,
    val limit: Int,
    val page: Int,
    val total: Int
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            // The count goes first so createFromParcel knows how many items to read; for example,
            // 2 means two item reads, then the three paging ints.
            writeInt(items.size)
            items.forEach {
                it.writeToParcel(dest,flags)
            }
            writeInt(limit)
            writeInt(page)
            writeInt(total)
        }
    }
    companion object CREATOR : Parcelable.Creator<CourseWorkInfo> {
        override fun createFromParcel(parcel: Parcel): CourseWorkInfo {
            var itemSize = parcel.readInt()
            val items = ArrayList<CourseWorkItem>(itemSize)
            // With a count of 0 the loop is skipped, items stays empty, and the next read is
            // limit.
            while (itemSize>0){
                items.add(CourseWorkItem.createFromParcel(parcel))
                itemSize--
            }
            return CourseWorkInfo(
                items,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<CourseWorkInfo?> {
            return arrayOfNulls(size)
        }
    }
}
