/*
 * Rebuilds an H5Detail from a Parcel by reading the one string that H5Detail.writeToParcel wrote.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class H5DetailCreator : Parcelable.Creator<H5Detail> {
    override fun newArray(size: Int): Array<H5Detail?> {
        return arrayOfNulls(size)
    }

    override fun createFromParcel(`in`: Parcel): H5Detail {
        return H5Detail(`in`.readString())
    }
}
