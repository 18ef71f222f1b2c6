/*
 * Describes one work entry with id, name, cover, and local create and update times, and writes
 * them to a Parcel as long, string, string, long, long for FreeCreateItemCreator.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class FreeCreateItem(
    val workId: Long,
    val workName: String,
    val workCover: String,
    val localCreateTime: Long,
    val localUpdateTime: Long
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FreeCreateItem> = FreeCreateItemCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeLong(workId)
        out.writeString(workName)
        out.writeString(workCover)
        out.writeLong(localCreateTime)
        out.writeLong(localUpdateTime)
    }
}
