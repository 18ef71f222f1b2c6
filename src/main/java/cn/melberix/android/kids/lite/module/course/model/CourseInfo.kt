/*
 * Holds one course's name, preview URL, unlock, purchase, star and study state and video review
 * progress, and passes it between Android components as a Parcelable. writeToParcel flattens the
 * fields in declaration order and CourseInfoCreator reads them back in that same order, so any
 * added, removed or reordered field must change in both.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class CourseInfo(
    val courseId: Long,
    val name: String,
    val previewUrl: String,
    val unlockTime: Long,
    val wasUnlock: Boolean,
    val wasBuy: Boolean,
    val starNum: Int,
    val starTotal: Int,
    val wasStudy: Boolean,
    val wasWork: Boolean,
    /**
     * 是否上传提交视频
     */
    val wasUploadVideo: Boolean,
    /**
     * 视频回顾页是否曾点击进入
     */
    val wasClickReview: Boolean,
    /**
     * 视频回顾作品审核状态
     */
    val reviewState: String,
    /**
     * 视频回顾作品是否曾进入过作品修改过程
     */
    val wasReviewWork: Boolean,
    val level: String,
    val attribute: String,
    val index: Int,
    val content_type: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CourseInfo> = CourseInfoCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(courseId)
        out.writeString(name)
        out.writeString(previewUrl)
        out.writeLong(unlockTime)
        // Booleans are written as 1 or 0, and the reader takes any nonzero Int as true.
        out.writeInt(if (wasUnlock) 1 else 0)
        out.writeInt(if (wasBuy) 1 else 0)
        out.writeInt(starNum)
        out.writeInt(starTotal)
        out.writeInt(if (wasStudy) 1 else 0)
        out.writeInt(if (wasWork) 1 else 0)
        out.writeInt(if (wasUploadVideo) 1 else 0)
        out.writeInt(if (wasClickReview) 1 else 0)
        out.writeString(reviewState)
        out.writeInt(if (wasReviewWork) 1 else 0)
        out.writeString(level)
        out.writeString(attribute)
        out.writeInt(index)
        out.writeInt(content_type)
    }
}
