/*
 * Describes which course work a course IDE opens and passes it between screens as a Parcelable.
 * Booleans that cannot be null go through the Parcel as ints, 1 for true. Values that can be null
 * go through writeValue and readValue, which store a type tag, so null comes back as null. The
 * private Parcel constructor reads every field in exactly the order writeToParcel writes them.
 */
package cn.melberix.android.kids.lite.module.ide.data

import android.os.Parcel
import android.os.Parcelable

/**
 * The course work a course IDE opens: the course, its work and where its bcm comes from.
 */
class CourseIDE() : Parcelable {
    var course_package_id: Long = 0
    var course_term_id: Long = 0
    var course_id: Long = 0
    var work_id: String? = null
    var is_new: Boolean = false
    /**
     * This Long is nullable, so it is parcelled with writeValue instead of writeLong, which cannot
     * hold null.
     */
    var course_work_id: Long? = null
    var course_bcm_url: String? = null
    var course_package_type: String? = null
    var course_preview_url: String? = null
    var course_attribute: String? = null
    var link_id: Long? = null
    var step_id: String? = null
    /**
     * Having three states, null, true and false, is why this field is parcelled with writeValue.
     */
    var isInteractiveVideo: Boolean? = null
    var isUnReview: Boolean = false
    var course_name: String? = null

    /**
     * Only CREATOR calls this constructor. It first runs the empty primary constructor for the
     * defaults, then overwrites every field from the Parcel.
     */
    private constructor(parcel: Parcel) : this() {
        course_package_id = parcel.readLong()
        course_term_id = parcel.readLong()
        course_id = parcel.readLong()
        work_id = parcel.readString()
        // Only exactly 1 reads as true, matching the 1/0 that writeToParcel writes.
        is_new = parcel.readInt() == 1
        // readValue returns Any?, so the result is cast back. A null written by writeValue comes
        // back as null rather than 0.
        course_work_id = parcel.readValue(Long::class.java.classLoader) as Long?
        course_bcm_url = parcel.readString()
        course_package_type = parcel.readString()
        course_preview_url = parcel.readString()
        course_attribute = parcel.readString()
        link_id = parcel.readValue(Long::class.java.classLoader) as Long?
        step_id = parcel.readString()
        // This read keeps the null state that writeValue stored.
        isInteractiveVideo = parcel.readValue(Boolean::class.java.classLoader) as Boolean?
        isUnReview = parcel.readInt() == 1
        course_name = parcel.readString()
    }

    /**
     * Each write must stay at the same position as its read in the private constructor. For
     * example, moving course_name ahead of isUnReview without changing both would make readInt
     * read string data.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(course_package_id)
        out.writeLong(course_term_id)
        out.writeLong(course_id)
        out.writeString(work_id)
        out.writeInt(if (is_new) 1 else 0)
        out.writeValue(course_work_id)
        out.writeString(course_bcm_url)
        out.writeString(course_package_type)
        out.writeString(course_preview_url)
        out.writeString(course_attribute)
        out.writeValue(link_id)
        out.writeString(step_id)
        out.writeValue(isInteractiveVideo)
        out.writeInt(if (isUnReview) 1 else 0)
        out.writeString(course_name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseIDE> = object : Parcelable.Creator<CourseIDE> {
            override fun createFromParcel(parcel: Parcel): CourseIDE = CourseIDE(parcel)
            override fun newArray(size: Int): Array<CourseIDE?> = arrayOfNulls(size)
        }
    }
}
