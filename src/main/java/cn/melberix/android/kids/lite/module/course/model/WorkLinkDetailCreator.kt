/*
 * Rebuilds a WorkLinkDetail from a Parcel through its parcel constructor, and allocates
 * null-filled WorkLinkDetail arrays for Android.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class WorkLinkDetailCreator :Parcelable.Creator<WorkLinkDetail>{
    override fun createFromParcel(parcel: Parcel): WorkLinkDetail {
        return WorkLinkDetail(parcel)
    }

    override fun newArray(size: Int): Array<WorkLinkDetail?> {
        return arrayOfNulls(size)
    }
}
