/*
 * Writes a tool type, an optional URL and two optional nested objects to a Parcel in the order
 * GlobalToolCreator reads them.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class GlobalTool(val toolType: Int, val bcmUrl: String?, val robot: Robot?, val kidsDetail: GlobalKidsDetail?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlobalTool> = GlobalToolCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeInt(toolType)
        out.writeString(bcmUrl)
        // Each nullable nested object is preceded by an int flag, 0 for null and 1 for present, so
        // the reader knows whether object data follows.
        if (null == robot) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            robot.writeToParcel(out, flag)
        }
        if (null == kidsDetail) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            kidsDetail.writeToParcel(out, flag)
        }
    }
}
