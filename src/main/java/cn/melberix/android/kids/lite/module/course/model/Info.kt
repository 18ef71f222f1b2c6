/*
 * Holds a type string and two optional nested objects, writing the string and then each object
 * behind an int presence flag for InfoCreator to read back.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class Info(val type: String, val course: CourseInfo?, val sourceWizard: SourceWizardInfo?) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Info> = InfoCreator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(type)
        // 0 marks a null course; 1 means its own fields follow.
        if (null == course) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            course.writeToParcel(out, flag)
        }
        if (null == sourceWizard) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            sourceWizard.writeToParcel(out, flag)
        }
    }
}
