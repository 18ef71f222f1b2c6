package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A frame for an art picture: its image (path under the maths root, or url) and the area, in
 * template pixels, where the photo is drawn. Id 0 is the original picture with no frame.
 */
data class Template(
    val id: Int,
    val path: String,
    val url: String?,
    val areaLeft: Float,
    val areaTop: Float,
    val areaRight: Float,
    val areaBottom: Float,
    val width: Float,
    val height: Float,
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readString(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(path)
        parcel.writeString(url)
        parcel.writeFloat(areaLeft)
        parcel.writeFloat(areaTop)
        parcel.writeFloat(areaRight)
        parcel.writeFloat(areaBottom)
        parcel.writeFloat(width)
        parcel.writeFloat(height)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Template> {
        override fun createFromParcel(parcel: Parcel): Template = Template(parcel)
        override fun newArray(size: Int): Array<Template?> = arrayOfNulls(size)
    }
}
