/*
 * Models a course package with its name, background image URL, term, unlock state, total and
 * studied course counts, and two colour strings, and passes it as a Parcelable. Fields are written
 * in declaration order and CREATOR reads them back in the same order, so both methods must change
 * together.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class NewCoursePackage(
        val packageId: Long,
        val packageName: String?,
        val packageBackgroundUrl: String,
        val termId: Long,
        val wasUnlock: Boolean,
        val countTotalCourse: Int,
        val courseStudyCourse: Int,
        val scriptColour: String,
        val progressionColour: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(packageId)
        out.writeString(packageName)
        out.writeString(packageBackgroundUrl)
        out.writeLong(termId)
        // wasUnlock is stored as an int, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        out.writeInt(if (wasUnlock) 1 else 0)
        out.writeInt(countTotalCourse)
        out.writeInt(courseStudyCourse)
        out.writeString(scriptColour)
        out.writeString(progressionColour)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewCoursePackage> = object : Parcelable.Creator<NewCoursePackage> {
            override fun createFromParcel(parcel: Parcel): NewCoursePackage {
                // packageName is the only string read without !!. A null in the background URL or
                // either colour slot throws NullPointerException here.
                return NewCoursePackage(parcel.readLong(), parcel.readString(),
                        parcel.readString()!!, parcel.readLong(),
                        parcel.readInt() != 0, parcel.readInt(),
                        parcel.readInt(), parcel.readString()!!,
                        parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<NewCoursePackage?> {
                return arrayOfNulls(size)
            }
        }
    }
}
