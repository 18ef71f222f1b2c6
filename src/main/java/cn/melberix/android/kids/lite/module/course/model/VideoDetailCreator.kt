/*
 * Rebuilds a VideoDetail from a Parcel through its parcel constructor, and allocates null-filled
 * VideoDetail arrays for Android.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class VideoDetailCreator : Parcelable.Creator<VideoDetail> {
    override fun createFromParcel(parcel: Parcel): VideoDetail {
        return VideoDetail(parcel)
    }

    override fun newArray(size: Int): Array<VideoDetail?> {
        return arrayOfNulls(size)
    }
}
