/*
 * Holds a work id, name and local update time, and writes them to a Parcel as long, string, long
 * for FreeUploadBeanCreator to read back.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class FreeUploadBean(val workId: Long, val workName: String, val localUpdateTime: Long): Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FreeUploadBean> = FreeUploadBeanCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeLong(workId)
        out.writeString(workName)
        out.writeLong(localUpdateTime)
    }
}
