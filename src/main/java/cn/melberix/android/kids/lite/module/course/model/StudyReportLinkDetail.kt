/*
 * Holds the page link of a maths course study report as a Parcelable with one non-null field.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The study report link of a maths course: the page it opens.
 */
data class StudyReportLinkDetail(
    val url: String,
) : Parcelable {

    /**
     * readString may return null, so it falls back to an empty string to keep url non-null.
     */
    constructor(parcel: Parcel) : this(parcel.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion object CREATOR gives the static field Android expects.
     */
    companion object CREATOR : Parcelable.Creator<StudyReportLinkDetail> {
        override fun createFromParcel(parcel: Parcel): StudyReportLinkDetail = StudyReportLinkDetail(parcel)
        override fun newArray(size: Int): Array<StudyReportLinkDetail?> = arrayOfNulls(size)
    }
}
