/*
 * Holds answer and award state, an image URL and IDs, and round-trips them through an Android
 * Parcel. A Parcel has no field names, so writeToParcel and createFromParcel must keep the same
 * field order.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class SourceWizardInfo(
        val answerStatus: Boolean,
        val awardStatus: Boolean,
        val awardAmount: Int,
        val imgUrl: String,
        val awardType: Int,
        val awardId: Int,
        val configId: Long
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are stored as ints: 1 for true and 0 for false. On read, any non-zero value
        // counts as true.
        parcel.writeInt(if (answerStatus) 1 else 0)
        parcel.writeInt(if (awardStatus) 1 else 0)
        parcel.writeInt(awardAmount)
        parcel.writeString(imgUrl)
        parcel.writeInt(awardType)
        parcel.writeInt(awardId)
        parcel.writeLong(configId)
    }

    companion object CREATOR : Parcelable.Creator<SourceWizardInfo> {
        override fun createFromParcel(parcel: Parcel): SourceWizardInfo {
            // The image URL is non-null, so a null string read here makes the !! throw.
            return SourceWizardInfo(
                    parcel.readInt() != 0 ,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SourceWizardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
