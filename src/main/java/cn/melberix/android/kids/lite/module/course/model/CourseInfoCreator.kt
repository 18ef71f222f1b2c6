/*
 * Rebuilds a CourseInfo from a Parcel by reading each value in exactly the order
 * CourseInfo.writeToParcel wrote it; a mismatch would shift every later field.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class CourseInfoCreator : Parcelable.Creator<CourseInfo> {
    override fun createFromParcel(parcel: Parcel): CourseInfo {
        return CourseInfo(
            courseId = parcel.readLong(),
            name = parcel.readString()!!,
            previewUrl = parcel.readString()!!,
            unlockTime = parcel.readLong(),
            wasUnlock = parcel.readInt() != 0,
            wasBuy = parcel.readInt() != 0,
            starNum = parcel.readInt(),
            starTotal = parcel.readInt(),
            wasStudy = parcel.readInt() != 0,
            wasWork = parcel.readInt() != 0,
            wasUploadVideo = parcel.readInt() != 0,
            wasClickReview = parcel.readInt() != 0,
            reviewState = parcel.readString()!!,
            wasReviewWork = parcel.readInt() != 0,
            level = parcel.readString()!!,
            attribute = parcel.readString()!!,
            index = parcel.readInt(),
            content_type = parcel.readInt()
        )
    }

    /**
     * Returns an array of nulls of the given size for Parcel to fill.
     */
    override fun newArray(size: Int): Array<CourseInfo?> {
        return arrayOfNulls(size)
    }

}
