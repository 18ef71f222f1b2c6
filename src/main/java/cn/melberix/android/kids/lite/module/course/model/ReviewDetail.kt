/*
 * Parcels a nullable list of content picture strings. The platform string-list calls carry the
 * list's own null marker and length, so writeToParcel needs no flag of its own.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class ReviewDetail(
    val contentPictureList: ArrayList<String>?
) : Parcelable {

  constructor(source: Parcel) : this(
      source.createStringArrayList()
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    // Read back by createStringArrayList, which must remain the constructor's only read.
    writeStringList(contentPictureList)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ReviewDetail> = object : Parcelable.Creator<ReviewDetail> {
      override fun createFromParcel(source: Parcel): ReviewDetail = ReviewDetail(source)
      override fun newArray(size: Int): Array<ReviewDetail?> = arrayOfNulls(size)
    }
  }
}
