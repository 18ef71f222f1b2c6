/*
 * Rebuilds an Info from a Parcel, reading the type string, then each presence flag directly before
 * the nested object it guards.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class InfoCreator : Parcelable.Creator<Info> {
    override fun newArray(size: Int): Array<Info?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(`in`: Parcel): Info {
        // A zero flag gives null without consuming further data.
        return Info(
            `in`.readString(),
            if (`in`.readInt() == 0) null else CourseInfo.CREATOR.createFromParcel(`in`),
            if (`in`.readInt() == 0) null else SourceWizardInfo.CREATOR.createFromParcel(`in`)
        )
    }
}
