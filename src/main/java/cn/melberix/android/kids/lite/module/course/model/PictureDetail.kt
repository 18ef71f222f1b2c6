/*
 * Parcels a picture set, its template list and an optional share link. writeToParcel and the
 * Parcel constructor mirror each other: a 0/1 flag before pictures, a 0/1 flag and then the size
 * before the templates, then the share URL string. Any field added must be written and read at the
 * same position.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

class PictureDetail(var pictures: Pictures?, var templates: List<Template>?, val shareUrl: String? = null) : Parcelable {

  constructor(source: Parcel) : this(
      if (source.readInt() == 0) null else Pictures.CREATOR.createFromParcel(source),
      if (source.readInt() == 0) null else {
        // size followed by the templates, without per-item markers
        val size = source.readInt()
        val list = ArrayList<Template>(size)
        repeat(size) { list.add(Template.CREATOR.createFromParcel(source)) }
        list
      },
      source.readString()
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    if (pictures == null) {
      writeInt(0)
    } else {
      writeInt(1)
      pictures?.writeToParcel(dest, flags)
    }
    // Copies the var into a local so the null check and the loop both use one stable reference the
    // compiler can smart-cast.
    val templateList = templates
    if (templateList == null) {
      writeInt(0)
    } else {
      writeInt(1)
      writeInt(templateList.size)
      for (template in templateList) {
        template.writeToParcel(dest, flags)
      }
    }
    writeString(shareUrl)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<PictureDetail> = object : Parcelable.Creator<PictureDetail> {
      override fun createFromParcel(source: Parcel): PictureDetail = PictureDetail(source)
      override fun newArray(size: Int): Array<PictureDetail?> = arrayOfNulls(size)
    }
  }
}
