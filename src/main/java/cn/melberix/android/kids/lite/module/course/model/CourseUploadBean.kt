/*
 * Carries a work's id, name, course id and local update timestamp across a Parcel, written and
 * read in the same order: long, string, int, long.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class CourseUploadBean(
    val workId: Long,
    val workName: String,
    val courseId: Int,
    val localUpdateTime: Long // 记录本地作品新的时间戳
) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run{
            writeLong(workId)
            writeString(workName)
            // courseId is an Int here but a Long in CourseWorkItem, so it is written with writeInt
            // and must be read with readInt.
            writeInt(courseId)
            writeLong(localUpdateTime)
        }
    }

    companion object CREATOR : Parcelable.Creator<CourseUploadBean> {
        override fun createFromParcel(parcel: Parcel): CourseUploadBean {
            return CourseUploadBean(
                parcel.readLong(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CourseUploadBean?> {
            return arrayOfNulls(size)
        }
    }
}
