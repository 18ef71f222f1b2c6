/*
 * Rebuilds a FreeUploadBean by reading long, string, long from the Parcel, the same order
 * FreeUploadBean.writeToParcel uses; reordering either side would mix up the fields.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class FreeUploadBeanCreator : Parcelable.Creator<FreeUploadBean> {
    override fun newArray(size: Int): Array<FreeUploadBean?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(`in`: Parcel): FreeUploadBean {
        return FreeUploadBean(`in`.readLong(), `in`.readString(), `in`.readLong())
    }
}
