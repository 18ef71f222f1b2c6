/*
 * Carries an interactive video's path, URL, tool type, progress record and optional robot between
 * Android components by flattening them into a Parcel. writeToParcel and CREATOR.createFromParcel
 * must keep the same field order. The nullable tool type and the robot are each preceded by an int
 * flag, 0 for absent and 1 for present.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class InteractiveVideo(
    var path: String? = null,
    val bcmUrl: String?,
    var toolType: Int?,
    var processRecord: String? = null,
    val robot: Robot? = null
) :
    Parcelable {

    enum class Type(val value: Int) {
        NEMO(1),
        KIDS(2),
        ROBOT(3),
        VIDEO(4),
        MENG_XIN(5)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(path)
        out.writeString(bcmUrl)
        // Example: a toolType of 3 is written as 1 then 3, while null is written as a lone 0,
        // which tells the reader to skip the value read.
        if (toolType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(toolType!!)
        }
        out.writeString(processRecord)
        if (robot == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            robot.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<InteractiveVideo> {
        override fun createFromParcel(parcel: Parcel): InteractiveVideo {
            return with(parcel) {
                InteractiveVideo(
                    readString(),
                    readString(),
                    if (readInt() == 0) null else readInt(),
                    readString(),
                    if (readInt() == 0) null else Robot.CREATOR.createFromParcel(this)
                )
            }
        }

        override fun newArray(size: Int): Array<InteractiveVideo?> = arrayOfNulls(size)
    }
}
