/*
 * Holds a picture URL, an audio path and an audio time string, all nullable, and parcels them as
 * three strings in declaration order.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class AudioDetail(val pictureUrl: String?, val audioPath: String?, val audioTime: String?) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(pictureUrl)
            writeString(audioPath)
            writeString(audioTime)
        }
    }

    private class ParcelCreator : Parcelable.Creator<AudioDetail> {
        /**
         * Values are read back by position, so these three readString calls must keep the order of
         * writeToParcel; a null that was written comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): AudioDetail =
            with(parcel) {
                AudioDetail(
                    readString(),
                    readString(), readString()
                )
            }

        override fun newArray(size: Int): Array<AudioDetail?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioDetail> = ParcelCreator()
    }
}
