/*
 * Rebuilds a GlobalTool from a Parcel, reading arguments left to right so each flag is read just
 * before its nested object.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class GlobalToolCreator : Parcelable.Creator<GlobalTool> {
    override fun newArray(size: Int): Array<GlobalTool?> {
        return arrayOfNulls(size)
    }

    /**
     * A flag of 0 yields null; any other value makes the nested creator read the object.
     */
    override fun createFromParcel(parcel: Parcel): GlobalTool {
        return GlobalTool(
            parcel.readInt(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else Robot.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else GlobalKidsDetail.CREATOR.createFromParcel(parcel)
        )
    }
}
