/*
 * Holds a review state, a comment, a teacher name and a teacher avatar, all nullable, plus an
 * optional work id, and passes them through an Android Parcel. The four strings are written in
 * field order, then the work id is written as a presence flag followed by its value, and the
 * parcel constructor reads everything back in that same order.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class WorkLinkDetail(
    var reviewState: String?,
    val comment: String?,
    val teacherName: String?,
    val teacherAvatar: String?,
    var workId: Long?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeString(reviewState)
            writeString(comment)
            writeString(teacherName)
            writeString(teacherAvatar)
            // presence flag followed by the value
            val id = workId
            if (id == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(id)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = WorkLinkDetailCreator()
    }

}
