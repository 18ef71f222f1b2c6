/*
 * Carries one course's package, term and course ids, its name, picture and two type codes between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order and
 * CREATOR.createFromParcel reads them back in that same order. Adding, removing or reordering a
 * field needs the same change in both places, or every later value is read from the wrong slot.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class MainGuideBean(
        var packageId: Long = 0L,
        var termId: Long = 0L,
        var courseId: Long = 0L,
        var courseLessonType: String?,
        var courseName: String?,
        var coursePicture: String?,
        var packageAttribute: Int? = 1,
        var courseType: Int?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(packageId)
        out.writeLong(termId)
        out.writeLong(courseId)
        out.writeString(courseLessonType)
        out.writeString(courseName)
        out.writeString(coursePicture)
        // Nullable ints are written as a presence flag followed by the value
        if (packageAttribute == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The !! only repeats the null check above, since Kotlin cannot smart-cast a mutable
            // var property.
            out.writeInt(packageAttribute!!)
        }
        if (courseType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(courseType!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MainGuideBean> = object : Parcelable.Creator<MainGuideBean> {
            override fun createFromParcel(parcel: Parcel): MainGuideBean {
                // Each nullable Int reads its flag first, and a flag of 0 yields null without
                // reading a value. For example, a null packageAttribute was written as just 0,
                // while a value of 3 was written as 1 then 3. Null is passed in explicitly here,
                // so the default of 1 never applies when decoding.
                return MainGuideBean(
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<MainGuideBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
