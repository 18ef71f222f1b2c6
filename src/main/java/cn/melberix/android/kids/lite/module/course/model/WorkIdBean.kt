/*
 * Parcels a list of Long course ids as a count followed by each id; the parcel constructor reads
 * the count, then reads that many longs.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class WorkIdBean(
    val courseIds: MutableList<Long>
):Parcelable{
    constructor(parcel: Parcel) : this(
        MutableList(parcel.readInt()) { parcel.readLong() })

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For the list [5, 9] this writes int 2, then long 5, then long 9; an empty list writes only
     * the count 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.also {
            //注意读写数据的时候，字段的顺序
            it.writeInt(courseIds.size)
            courseIds.forEach { id->
                it.writeLong(id)
            }
        }
    }
    companion object {
        @JvmField
        val CREATOR = WorkIdBeanCreator()
    }
}
