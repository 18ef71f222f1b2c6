/*
 * Parcels a list of PictureUrl entries with a comment and a review state. A 0/1 null flag and the
 * list size are written before the entries, so the Parcel constructor can rebuild an ArrayList of
 * exactly that size. Each entry delegates to PictureUrl's own parcel code.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class Pictures(var urls: ArrayList<PictureUrl>?, val comment: String?, val reviewState: String?) : Parcelable {

  constructor(source: Parcel) : this(
      if (source.readInt() == 0) null else {
        // size followed by the urls, without per-item markers
        val size = source.readInt()
        val list = ArrayList<PictureUrl>(size)
        repeat(size) { list.add(PictureUrl.CREATOR.createFromParcel(source)) }
        list
      },
      source.readString(),
      source.readString()
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    // A local copy of the mutable list lets the compiler smart-cast it past the null check.
    val urlList = urls
    if (urlList == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(urlList.size)
      for (url in urlList) {
        url.writeToParcel(dest, flags)
      }
    }
    writeString(comment)
    writeString(reviewState)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Pictures> = object : Parcelable.Creator<Pictures> {
      override fun createFromParcel(source: Parcel): Pictures = Pictures(source)
      override fun newArray(size: Int): Array<Pictures?> = arrayOfNulls(size)
    }
  }
}
