/*
 * Holds an upload result flag, an error message and an optional work id, which are written to an
 * Android Parcel and rebuilt from it through the companion CREATOR.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class UploadProjectBean(
    var is_success:Boolean = false,
    var error_msg:String  = "",
    var work_id:String? = ""
):Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them: a nonzero int means true, then
     * error_msg, then a work_id that may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() !=0,
        parcel.readString()!!,
        parcel.readString())

    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.apply {
            writeInt(if (is_success) 1 else 0)
            //注意读写数据的时候，字段的顺序
            writeString(error_msg)
            writeString(work_id)
        }
    }

    companion object {
        @JvmField
        val CREATOR = UploadProjectBeanCreator()
    }
}
