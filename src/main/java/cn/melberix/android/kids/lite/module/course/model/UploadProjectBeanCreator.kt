/*
 * Lets Android rebuild an UploadProjectBean from a Parcel through its parcel constructor, and
 * allocate null-filled arrays of a requested size.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class UploadProjectBeanCreator :Parcelable.Creator<UploadProjectBean>{
    override fun createFromParcel(parcel: Parcel): UploadProjectBean {
        return UploadProjectBean(parcel)
    }

    override fun newArray(size: Int): Array<UploadProjectBean?> {
        return arrayOfNulls(size)
    }
}
