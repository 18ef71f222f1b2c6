/*
 * Carries one course step's data: ids, URLs, icons, lock and completion flags, a type code and
 * several optional detail objects. It also copies that data through an Android Parcel.
 * writeToParcel writes every field in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order, so the two must always be changed together. Booleans travel as ints. Each
 * nullable detail is preceded by an int presence flag.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 环节model
 */
data class Link(
    /** 环节id */
    val id: String,
    val name: String,
    /**
     * 环节类型
     * @see TYPE
     */
    val type: Int,
    /**预习视频的url*/
    val previewUrl: String,
    /**讲解环节url*/
    val cardUrl: String,
    /**环节的灰色状态图标*/
    val grayIconUrl: String,
    /**环节的正常状态图标*/
    val normalIconUrl: String,
    /**是否解锁*/
    var isUnlock: Boolean,
    /**是否完成*/
    var isComplete: Boolean,
    //标记环节是否曾经完成过
    var wasDone: Boolean,
    var version: String,
    /**是否显示评价入口*/
    val showComment: Boolean,
    /**评价id*/
    val showCommentStepId: String?,
    /**普通环节*/
    val normalDetail: NormalLinkDetail?,
    /**作品创作*/
    val workDetail: WorkLinkDetail?,
    /**视频讲解*/
    val videoDetail: VideoLinkDetail?,
    /**学习报告*/
    val studyReportDetail: StudyReportLinkDetail?,
    /**图片*/
    val pictureDetail: PictureDetail?,
    val previewDetail: PreviewDetail?,
    /**复习*/
    val reviewDetail: ReviewDetail?,
    val h5Detail: H5Detail?

) : Parcelable {

    /**
     * These are the Int codes meant for the type field. The field stores the raw Int, not the
     * enum, so a code missing from this list still parcels unchanged.
     */
    enum class TYPE(val value: Int) {
        NORMAL(1),
        /**成果展示*/
        STUDY_REPORT(2),
        /**视频讲解*/
        VIDEO(3),
        WORK(4),
        PICTURE(5),
        /**H5页面*/
        H5(6),
        /**预习页面*/
        PREVIEW(7),
        /**复习页面*/
        REVIEW(8)
    }

    /**
     * A Parcel keeps no field names, so the write order must match the read order in
     * createFromParcel exactly. Adding or moving a field on only one side shifts every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeInt(type)
        out.writeString(previewUrl)
        out.writeString(cardUrl)
        out.writeString(grayIconUrl)
        out.writeString(normalIconUrl)
        // Booleans are written as 1 or 0, and the reader treats any nonzero int as true.
        out.writeInt(if (isUnlock) 1 else 0)
        out.writeInt(if (isComplete) 1 else 0)
        out.writeInt(if (wasDone) 1 else 0)
        out.writeString(version)
        out.writeInt(if (showComment) 1 else 0)
        // showCommentStepId is the only nullable string, and readString hands a null back as null.
        // The other strings are read with !!, which throws if a null was written.
        out.writeString(showCommentStepId)
        // Each detail gets a flag: 0 means null and nothing follows, and 1 means the detail's own
        // fields follow at once. With only videoDetail set, the tail reads 0, 0, 1, video fields,
        // 0, 0, 0, 0, 0.
        if (null == normalDetail) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The detail writes itself inline with no class name stored, so the reader must call
            // the matching CREATOR directly.
            normalDetail.writeToParcel(out, flags)
        }
        if (null == workDetail) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            workDetail.writeToParcel(out, flags)
        }
        if (null == videoDetail) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            videoDetail.writeToParcel(out, flags)
        }
        if (null == studyReportDetail) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            studyReportDetail.writeToParcel(out, flags)
        }
        if (null == pictureDetail) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            pictureDetail.writeToParcel(out, flags)
        }
        if (null == previewDetail) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            previewDetail.writeToParcel(out, flags)
        }
        if (null == reviewDetail) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            reviewDetail.writeToParcel(out, flags)
        }
        if (null == h5Detail) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // h5Detail comes last on both sides. The reader tests != 0 here rather than == 0,
            // which gives the same result for flags 0 and 1.
            h5Detail.writeToParcel(out, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<Link> {
        /**
         * Kotlin evaluates constructor arguments left to right, so these inline reads consume the
         * Parcel in written order.
         */
        override fun createFromParcel(parcel: Parcel): Link {
            // 每个可空的详情前有一个标记位，0 表示为空
            return Link(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString(),
                if (parcel.readInt() == 0) null else NormalLinkDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else WorkLinkDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else VideoLinkDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else StudyReportLinkDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PictureDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else PreviewDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else ReviewDetail.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() != 0) H5Detail.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<Link?> {
            return arrayOfNulls(size)
        }
    }
}
