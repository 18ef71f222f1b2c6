/*
 * Wraps a single URL and writes it as one string to a Parcel, which H5DetailCreator reads back.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class H5Detail(val url: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<H5Detail> = H5DetailCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(url)
    }
}
