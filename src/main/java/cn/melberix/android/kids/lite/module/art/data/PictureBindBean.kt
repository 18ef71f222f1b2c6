package cn.melberix.android.kids.lite.module.art.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A submitted picture of an art work at its place in the work: the original, the picture mixed
 * with its template, and the template id (0 is the original with no template).
 */
class PictureBindBean(
    val index: Int,
    val linkId: String?,
    val pictureUrl: String?,
    val upPictureUrl: String?,
    val templateId: Int?,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as Int?,
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(index)
        parcel.writeString(linkId)
        parcel.writeString(pictureUrl)
        parcel.writeString(upPictureUrl)
        parcel.writeValue(templateId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PictureBindBean> {
        override fun createFromParcel(parcel: Parcel): PictureBindBean = PictureBindBean(parcel)
        override fun newArray(size: Int): Array<PictureBindBean?> = arrayOfNulls(size)
    }
}
