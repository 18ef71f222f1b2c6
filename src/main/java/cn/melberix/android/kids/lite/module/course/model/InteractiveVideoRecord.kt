/*
 * Parcelable progress record for one course link, keyed by package, term and course ids plus a
 * long link id. Fields are written and read in one fixed order, so any change to one side must be
 * mirrored in the other.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class InteractiveVideoRecord(
    val packageId: Int,
    val termId: Int,
    val courseId: Int,
    val linkId: Long,
    var processRecord: String?,
    val wasDone: Boolean? = null,
    val id: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, p1: Int) {
        with(out) {
            writeInt(packageId)
            writeInt(termId)
            writeInt(courseId)
            writeLong(linkId)
            writeString(processRecord)
            // wasDone has three states: null writes a single 0, true writes 1 then 1, and false
            // writes 1 then 0. The reader checks the first int before reading the second.
            if (wasDone == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (wasDone) 1 else 0)
            }
            writeString(id)
        }
    }

    companion object CREATOR : Parcelable.Creator<InteractiveVideoRecord> {
        override fun createFromParcel(parcel: Parcel): InteractiveVideoRecord {
            return with(parcel) {
                InteractiveVideoRecord(
                    readInt(),
                    readInt(),
                    readInt(),
                    readLong(),
                    readString(),
                    if (readInt() == 0) null else readInt() != 0,
                    readString()
                )
            }
        }

        override fun newArray(size: Int): Array<InteractiveVideoRecord?> {
            return arrayOfNulls(size)
        }
    }
}
