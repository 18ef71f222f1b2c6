/*
 * A Parcelable with no fields. Writing puts nothing into the parcel, and reading just builds a new
 * empty instance.
 */
package cn.melberix.android.kids.lite.module.main.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Extra of a course work opened in the local IDE.
 */
class CourseWork() : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseWork> = object : Parcelable.Creator<CourseWork> {
            override fun createFromParcel(parcel: Parcel): CourseWork = CourseWork()

            override fun newArray(size: Int): Array<CourseWork?> = arrayOfNulls(size)
        }
    }
}
