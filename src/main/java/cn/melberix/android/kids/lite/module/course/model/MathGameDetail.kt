/*
 * Holds a path and key pair and passes it between components as a Parcelable, writing path then
 * key and reading them back in that order.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class MathGameDetail(
        val path: String,
        val key: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(path)
        out.writeString(key)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MathGameDetail> = object : Parcelable.Creator<MathGameDetail> {
            override fun createFromParcel(parcel: Parcel): MathGameDetail {
                // Both reads use !!, so a null string in either slot throws NullPointerException
                // while decoding.
                return MathGameDetail(
                        parcel.readString()!!,
                        parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MathGameDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
