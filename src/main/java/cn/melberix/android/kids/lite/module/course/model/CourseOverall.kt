/*
 * Describes a maths course that can be passed between screens as a Parcelable. Its two lists are
 * written with writeTypedList and read back with createTypedArrayList, using Link.CREATOR and
 * Resource.CREATOR. This requires both element types to be Parcelable, and the write and read
 * orders must stay the same.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A maths course: its links in order, the resources to download first and the tool versions it
 * needs.
 */
data class CourseOverall(
    var courseName: String? = null,
    var classId: String? = null,
    var linkList: List<Link> = emptyList(),
    var resourceList: List<Resource> = emptyList(),
    var mathlandVersion: String? = null,
    var mathGameVersion: String? = null,
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(courseName)
        dest.writeString(classId)
        dest.writeTypedList(linkList)
        dest.writeTypedList(resourceList)
        dest.writeString(mathlandVersion)
        dest.writeString(mathGameVersion)
    }

    companion object CREATOR : Parcelable.Creator<CourseOverall> {
        /**
         * createTypedArrayList returns a nullable list, so a missing list becomes emptyList() to
         * fit the non-null properties. The arguments are read left to right, in the order
         * writeToParcel wrote them.
         */
        override fun createFromParcel(source: Parcel): CourseOverall = CourseOverall(
            source.readString(),
            source.readString(),
            source.createTypedArrayList(Link.CREATOR) ?: emptyList(),
            source.createTypedArrayList(Resource.CREATOR) ?: emptyList(),
            source.readString(),
            source.readString(),
        )

        override fun newArray(size: Int): Array<CourseOverall?> = arrayOfNulls(size)
    }
}
