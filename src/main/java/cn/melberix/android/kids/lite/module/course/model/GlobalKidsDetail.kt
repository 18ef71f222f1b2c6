/*
 * Holds a task URL and task type and writes them as string then int to a Parcel;
 * GlobalKidsDetailCreator reads them back, and GlobalTool nests this type behind a presence flag.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

/**
 * DESC：全局工具-赤兔内容
 *
 */

data class GlobalKidsDetail(val taskUrl: String, val taskType: Int) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GlobalKidsDetail> = GlobalKidsDetailCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(taskUrl)
        out.writeInt(taskType)
    }
}
