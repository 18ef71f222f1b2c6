/*
 * Describes one saved course work (ids, step id, name, cover, courseDefaultBcmUrl, local create
 * and update timestamps) and parcels it as four longs, four strings, then two longs.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

 data class CourseWorkItem(
    val workId: Long,
    val packageId: Long,
    val courseId: Long,
    val linkId: Long,
    val stepId: String,
    val workName: String,
    val workCover: String,
    val courseDefaultBcmUrl: String,
    val localCreateTime: Long,
    val localUpdateTime: Long// 记录本地创建和更新本地作品新的时间戳
):Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeLong(workId)
            writeLong(packageId)
            writeLong(courseId)
            writeLong(linkId)
            // The four strings follow the four ids, and createFromParcel reads them by position,
            // so reordering these writes or the constructor parameters puts values into the wrong
            // fields.
            writeString(stepId)
            writeString(workName)
            writeString(workCover)
            writeString(courseDefaultBcmUrl)
            writeLong(localCreateTime)
            writeLong(localUpdateTime)
        }
    }
    companion object CREATOR : Parcelable.Creator<CourseWorkItem> {
        override fun createFromParcel(parcel: Parcel): CourseWorkItem {
            // The arguments are positional reads that follow writeToParcel's order; CourseWorkInfo
            // calls this for each nested item, so both layouts must stay aligned.
            return CourseWorkItem(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<CourseWorkItem?> {
            return arrayOfNulls(size)
        }
    }
}
