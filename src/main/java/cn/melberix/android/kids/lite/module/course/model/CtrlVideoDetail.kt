/*
 * Pairs a nullable video id and URL, both defaulting to empty strings, and parcels them as two
 * strings read back in the same order.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class CtrlVideoDetail(
    var videoId: String? = "",
    var videoUrl: String? = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null field is written as a null string and read back as null, not as the empty
        // default.
        dest.writeString(videoId)
        dest.writeString(videoUrl)
    }

    companion object CREATOR : Parcelable.Creator<CtrlVideoDetail> {
        override fun createFromParcel(parcel: Parcel): CtrlVideoDetail {
            return CtrlVideoDetail(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CtrlVideoDetail?> {
            return arrayOfNulls(size)
        }
    }
}
