/*
 * Describes a chapter with its id, texts, purchase and unlock flags and a list of Info entries,
 * and parcels itself by hand. The list is flattened: a count is written, then each Info writes
 * itself into the same parcel, and reading calls Info.CREATOR that many times in a row.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class Chapter(
    val chapterId: Long,
    val chapterName: String,
    val backgroundUrl: String,
    val description: String,
    val wasBuy: Boolean,
    val wasUnlock: Boolean,
    val infos: List<Info>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(chapterId)
            writeString(chapterName)
            writeString(backgroundUrl)
            writeString(description)
            writeInt(if (wasBuy) 1 else 0)
            writeInt(if (wasUnlock) 1 else 0)
            // The count must come before the entries so the reader knows how many Info records to
            // consume; for an empty list only 0 is written.
            writeInt(infos.size)
            infos.forEach { it.writeToParcel(this, flags) }
        }
    }

    private class ParcelCreator : Parcelable.Creator<Chapter> {
        override fun createFromParcel(parcel: Parcel): Chapter =
            with(parcel) {
                val chapterId = readLong()
                val chapterName = readString()
                val backgroundUrl = readString()
                val description = readString()
                val wasBuy = readInt() != 0
                val wasUnlock = readInt() != 0
                val size = readInt()
                Chapter(
                    chapterId = chapterId,
                    chapterName = chapterName,
                    backgroundUrl = backgroundUrl,
                    description = description,
                    wasBuy = wasBuy,
                    wasUnlock = wasUnlock,
                    infos = (0 until size).map { Info.CREATOR.createFromParcel(this) }
                )
            }

        override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Chapter> = ParcelCreator()
    }
}
