/*
 * Rebuilds a WorkIdBean from a Parcel through its parcel constructor, and allocates null-filled
 * WorkIdBean arrays for Android.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class WorkIdBeanCreator :Parcelable.Creator<WorkIdBean> {
    override fun createFromParcel(parcel: Parcel): WorkIdBean {
        return WorkIdBean(parcel)
    }

    override fun newArray(size: Int): Array<WorkIdBean?> {
        return arrayOfNulls(size)
    }

}
