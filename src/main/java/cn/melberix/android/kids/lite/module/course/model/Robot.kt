/*
 * Carries a list of integer open modes and an optional video URL, and writes both into an Android
 * Parcel and reads them back in the same order.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class Robot(
        val openMode: List<Int>,
        val videoUrl: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // The size goes first so createFromParcel knows how many ints follow; for example, [3, 5]
        // is written as 2, 3, 5.
        parcel.writeInt(openMode.size)
        openMode.forEach {
            parcel.writeInt(it)
        }
        parcel.writeString(videoUrl)
    }

    companion object CREATOR : Parcelable.Creator<Robot> {
        override fun createFromParcel(parcel: Parcel): Robot {
            return Robot(
                    mutableListOf<Int>().apply {
                        // Reads the count, then that many elements, then the URL, matching the
                        // write order.
                        repeat(parcel.readInt()) {
                            add(parcel.readInt())
                        }
                    },
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Robot?> {
            return arrayOfNulls(size)
        }
    }
}
