/*
 * Pairs a required period id with an optional check status and moves both through an Android
 * Parcel in a fixed order: periodId first, then checkStatus.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class VideoLinkDetail(
    val periodId: String,
    val checkStatus: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(periodId)
            writeString(checkStatus)
        }
    }

    /**
     * Three status constants, each with a value string that matches its own name.
     */
    enum class Statue(val value: String) {
        UNUPLOAD("UNUPLOAD"),
        UNCHECK("UNCHECK"),
        CHECKED("CHECKED");
    }

    companion object {
        @JvmField
        val CREATOR = VideoLinkDetailCreator()
    }
}
