/*
 * Tells the sign screen which check-in video to show, passed as a Parcelable. @JvmField exposes
 * all four properties to Java as plain public fields. checkStatus sits outside the primary
 * constructor, so it is set after construction and is null until then.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Which check-in video the sign screen shows (term, course, period) and its review state.
 */
class VideoSignBean(
    @JvmField var termId: String?,
    @JvmField var courseId: String?,
    @JvmField var periodId: String?
) : Parcelable {

    /**
     * This field is not a constructor parameter, so callers set it afterwards. The Parcel
     * constructor fills it from the fourth string.
     */
    @JvmField
    var checkStatus: String? = null

    /**
     * Kotlin evaluates these arguments left to right, so termId, courseId and periodId are read in
     * write order. checkStatus is read last, matching writeToParcel.
     */
    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString()) {
        checkStatus = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(termId)
        parcel.writeString(courseId)
        parcel.writeString(periodId)
        parcel.writeString(checkStatus)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion object CREATOR gives the static field Android expects.
     */
    companion object CREATOR : Parcelable.Creator<VideoSignBean> {
        override fun createFromParcel(parcel: Parcel): VideoSignBean = VideoSignBean(parcel)
        override fun newArray(size: Int): Array<VideoSignBean?> = arrayOfNulls(size)
    }
}
