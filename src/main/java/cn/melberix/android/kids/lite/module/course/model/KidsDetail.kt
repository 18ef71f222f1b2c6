/*
 * Parcelable task details made of two URLs, a task type, a next step, an optional work state and
 * an optional work id. The writer and CREATOR walk the same field order, and only the nullable
 * work id gets a 0/1 presence flag.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class KidsDetail(
    val bcmUrl: String,
    val taskUrl: String,
    val taskType: Int,
    val nextStep: Int,
    val workState: String?,
    val workId: Long? = 0
) :
    Parcelable {
    enum class TYPE (val value: Int) {
        AUDIO(1),
        VIDEO(2)
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, p1: Int) {
        with(out) {
            writeString(bcmUrl)
            writeString(taskUrl)
            writeInt(taskType)
            writeInt(nextStep)
            writeString(workState)
            // workId defaults to 0 rather than null, so the flag is 1 unless a caller passes null
            // explicitly. For example, the default writes 1 then 0L.
            if (workId == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(workId)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<KidsDetail> {
        override fun createFromParcel(parcel: Parcel): KidsDetail {
            return with(parcel) {
                KidsDetail(
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readInt(),
                    readString(),
                    if (readInt() == 0) null else readLong()
                )
            }
        }

        override fun newArray(size: Int): Array<KidsDetail?> {
            return arrayOfNulls(size)
        }
    }
}
