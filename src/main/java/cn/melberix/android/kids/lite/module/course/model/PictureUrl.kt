/*
 * Parcels one picture entry: two URL strings and an optional template id.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class PictureUrl(var pictureUrl: String?, var upPictureUrl: String?, var templateId: Int?) : Parcelable {

  constructor(source: Parcel) : this(
      source.readString(),
      source.readString(),
      if (source.readInt() == 0) null else source.readInt()
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(pictureUrl)
    writeString(upPictureUrl)

    // A present id writes flag 1 and then the id, so 7 gives 1, 7. A null id writes only 0, which
    // the constructor reads as the flag and returns null without a second read.
    val value = if (templateId != null) {
      writeInt(1)
      templateId!!
    } else {
      0
    }
    writeInt(value)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PictureUrl> = object : Parcelable.Creator<PictureUrl> {
      override fun createFromParcel(source: Parcel): PictureUrl = PictureUrl(source)
      override fun newArray(size: Int): Array<PictureUrl?> = arrayOfNulls(size)
    }
  }
}
