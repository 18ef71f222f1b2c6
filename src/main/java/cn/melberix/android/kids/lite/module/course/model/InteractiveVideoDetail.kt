/*
 * Parcelable pair of a non-null path and a progress record, written and read back as two strings
 * in the same order.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class InteractiveVideoDetail(
        val path: String,
    val processRecord: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, p1: Int) {
        with(out) {
            writeString(path)
            writeString(processRecord)
        }
    }

    companion object CREATOR : Parcelable.Creator<InteractiveVideoDetail> {
        override fun createFromParcel(parcel: Parcel): InteractiveVideoDetail {
            return with(parcel) {
                InteractiveVideoDetail(
                    readString()!!,
                    readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<InteractiveVideoDetail?> {
            return arrayOfNulls(size)
        }
    }
}
