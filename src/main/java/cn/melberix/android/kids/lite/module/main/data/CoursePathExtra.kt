/*
 * Carries a package's term id, package id, purchase attribute and name between screens as a
 * Parcelable.
 */
package cn.melberix.android.kids.lite.module.main.data

import android.os.Parcel
import android.os.Parcelable

/**
 * What CoursePathActivity needs to open one package's course path.
 */
data class CoursePathExtra(
    var termId: Long = 0L,
    var packageId: Long = 0L,
    var attribute: String? = null,
    var packageName: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * A Parcel is read back in the order it was written, so this order must match the constructor
     * arguments in createFromParcel. Swapping two writes would put termId into packageId.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(termId)
        out.writeLong(packageId)
        out.writeString(attribute)
        out.writeString(packageName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoursePathExtra> = object : Parcelable.Creator<CoursePathExtra> {
            override fun createFromParcel(parcel: Parcel): CoursePathExtra =
                CoursePathExtra(parcel.readLong(), parcel.readLong(), parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<CoursePathExtra?> = arrayOfNulls(size)
        }
    }
}
