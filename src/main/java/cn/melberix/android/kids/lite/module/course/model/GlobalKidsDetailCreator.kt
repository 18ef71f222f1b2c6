/*
 * Rebuilds a GlobalKidsDetail by reading the string then the int, matching
 * GlobalKidsDetail.writeToParcel; GlobalTool's creator calls this through
 * GlobalKidsDetail.CREATOR.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class GlobalKidsDetailCreator : Parcelable.Creator<GlobalKidsDetail> {
    override fun newArray(size: Int): Array<GlobalKidsDetail?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(`in`: Parcel): GlobalKidsDetail {
        return GlobalKidsDetail(`in`.readString(), `in`.readInt())
    }
}
