/*
 * Describes one task with remote config and task URLs, a type code, a next-step code, suggested
 * and maximum times, and optional local paths, and passes it as a Parcelable. The writer emits the
 * two URLs, then the four ints, then the two local paths, and createFromParcel reads them in that
 * same sequence. Both methods must change together.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

data class MathLandDetail(
        // 远程配置链接
        val configUrl: String,
        // 远程任务
        val taskUrl: String,

        val taskType: Int,

        val nextStep: Int,

        // 推荐通关时间
        val suggestTime: Int,

        // 最大通过时间
        val maxTime: Int,

        // 本地路径
        val path: String?,

        // 本地配置文件的路径
        val configPath: String?
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(configUrl)
        out.writeString(taskUrl)
        out.writeInt(taskType)
        out.writeInt(nextStep)
        out.writeInt(suggestTime)
        out.writeInt(maxTime)
        out.writeString(path)
        out.writeString(configPath)
    }


    /**
     * Pairs AUDIO with 1 and VIDEO with 2. Nothing in this class converts taskType to or from this
     * enum.
     */
    enum class TYPE(val value: Int) {
        AUDIO(1),
        VIDEO(2)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MathLandDetail> = object : Parcelable.Creator<MathLandDetail> {
            override fun createFromParcel(parcel: Parcel): MathLandDetail {
                // The two URLs are forced non-null with !!. path and configPath stay nullable
                // because writeString also writes null.
                return MathLandDetail(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MathLandDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
