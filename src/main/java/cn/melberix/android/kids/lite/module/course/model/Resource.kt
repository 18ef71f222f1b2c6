/*
 * Parcels a resource file entry: url, path, size and md5.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

//资源 文件
data class Resource(var url: String, var path: String, var size: Int, var md5: String) : Parcelable {

  /**
   * Reads in the same order writeToParcel writes. The !! assertions make a null string in the
   * parcel throw, since every string field here is non-null.
   */
  constructor(source: Parcel) : this(
      source.readString()!!,
      source.readString()!!,
      source.readInt(),
      source.readString()!!
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(url)
    writeString(path)
    writeInt(size)
    writeString(md5)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Resource> = object : Parcelable.Creator<Resource> {
      override fun createFromParcel(source: Parcel): Resource = Resource(source)
      override fun newArray(size: Int): Array<Resource?> = arrayOfNulls(size)
    }
  }
}
