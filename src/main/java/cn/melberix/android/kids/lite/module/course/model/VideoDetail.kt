/*
 * Wraps a single url string and passes it through an Android Parcel; the parcel constructor reads
 * back the one string that writeToParcel writes.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class VideoDetail(
    val url: String
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(url)
        }
    }

    companion object {
        @JvmField
        val CREATOR = VideoDetailCreator()
    }
}
