/*
 * Holds one course type entry and flattens it to an Android Parcel; writeToParcel and
 * createFromParcel must keep the same four-field order.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 课程类型
 */

data class CourseType(
    val contentType: Int,
    val contentName: String,
    val wasPay:Boolean,
    val payUrl: String? = null,
) : Parcelable {

    /**
     * Known contentType codes; compare against value rather than ordinal, since the codes (-1, 1,
     * 2, 4, 5) are not contiguous.
     */
    enum class TYPE(val value: Int) {
        ALL(-1),
        CODE(1),
        ART(2),
        MATH(4),
        ENGINEERING(5)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeInt(contentType)
            writeString(contentName)
            // wasPay is stored as 1 or 0, and createFromParcel reads any non-zero int back as
            // true.
            writeInt(if (wasPay) 1 else 0)
            writeString(payUrl)
        }
    }

    companion object CREATOR : Parcelable.Creator<CourseType> {
        override fun createFromParcel(parcel: Parcel): CourseType {
            return CourseType(
                parcel.readInt(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CourseType?> {
            return arrayOfNulls(size)
        }
    }
}
