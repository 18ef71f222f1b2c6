/*
 * Holds the course path of one package term and passes it between screens as a Parcelable. The
 * chapters list goes through Java serialization as one ArrayList, while every other field is
 * written directly. The Parcel constructor reads values in exactly the order writeToParcel writes
 * them.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The course path of one package term: its chapters, art and where the child is.
 */
data class CoursePathData(
    var packageName: String? = null,
    var chapters: List<ChaptersBean> = emptyList(),
    var packageListPopup: String? = null,
    var packageBackgroundHeaderImg: String? = null,
    var packageBackgroundRepeatImg: String? = null,
    var currentPosition: Int = 0,
    /** "0" when the package has no free course. */
    var currentFreeCourseId: String? = null,
    var courseProgram: Int = 0,
    var courseTotal: Int = 0,
) : Parcelable {

    /**
     * readSerializable returns Object. The as? cast gives null when the value is not an ArrayList,
     * and that case falls back to an empty list. The element type is not checked at runtime, which
     * is why the unchecked warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        (parcel.readSerializable() as? ArrayList<ChaptersBean>) ?: emptyList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt()
    )

    /**
     * The write order here must match the Parcel constructor's argument order one for one.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageName)
        // chapters is typed as List, which may be any implementation. Copying it into an ArrayList
        // gives readSerializable a Serializable class it can cast back. ChaptersBean must also be
        // Serializable for this write to succeed.
        parcel.writeSerializable(ArrayList(chapters))
        parcel.writeString(packageListPopup)
        parcel.writeString(packageBackgroundHeaderImg)
        parcel.writeString(packageBackgroundRepeatImg)
        parcel.writeInt(currentPosition)
        parcel.writeString(currentFreeCourseId)
        parcel.writeInt(courseProgram)
        parcel.writeInt(courseTotal)
    }

    override fun describeContents(): Int = 0

    /**
     * A companion object named CREATOR becomes the static CREATOR field that Android looks up for
     * Parcelables.
     */
    companion object CREATOR : Parcelable.Creator<CoursePathData> {
        override fun createFromParcel(parcel: Parcel): CoursePathData = CoursePathData(parcel)
        override fun newArray(size: Int): Array<CoursePathData?> = arrayOfNulls(size)
    }
}
