/*
 * Rebuilds a VideoLinkDetail from a Parcel through its parcel constructor, and allocates
 * null-filled VideoLinkDetail arrays for Android.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class VideoLinkDetailCreator : Parcelable.Creator<VideoLinkDetail> {
    override fun createFromParcel(parcel: Parcel): VideoLinkDetail {
        return VideoLinkDetail(parcel)
    }

    override fun newArray(size: Int): Array<VideoLinkDetail?> {
        return arrayOfNulls(size)
    }
}
