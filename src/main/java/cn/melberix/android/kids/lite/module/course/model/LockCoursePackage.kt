/*
 * Describes a locked course package, holding its id, name, background image, term id and unlock
 * timestamp, and flattens it to a Parcel. writeToParcel writes the five values in declaration
 * order, and CREATOR reads them back in that same order, so both must change together.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class LockCoursePackage(
        val packageId: Int,
        val packageName: String,
        val packageBackgroundUrl: String,
        /**期ID*/
        val termId: Int,
        /**解锁时间 时间戳*/
        var unlockTime: Long
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(packageId)
            writeString(packageName)
            writeString(packageBackgroundUrl)
            writeInt(termId)
            // unlockTime is the only var here. Its current value is what gets written.
            writeLong(unlockTime)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<LockCoursePackage> {
        /**
         * The !! on both strings throws if a null was written for either.
         */
        override fun createFromParcel(parcel: Parcel): LockCoursePackage {
            return LockCoursePackage(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<LockCoursePackage?> {
            return arrayOfNulls(size)
        }
    }

}
