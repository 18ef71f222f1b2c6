/*
 * Describes the course video a course IDE shows, passed as a Parcelable. The scalar fields are
 * written directly, with show_upload stored as 1 or 0. The question list is written as one Gson
 * JSON string and parsed back on read. The private constructor reads values in the same order
 * writeToParcel writes them.
 */
package cn.melberix.android.kids.lite.module.ide.data

import android.os.Parcel
import android.os.Parcelable
import cn.melberix.android.kids.lite.module.course.model.Question
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The course video a course IDE shows, with its in-video questions. */
class MediaBean() : Parcelable {
    var course_id: Long = 0
    var term_id: Long = 0
    var video_name: String? = null
    var video_url: String? = null
    var work_id: String? = null
    /**
     * This defaults to true for a new object, and the Parcel carries it as the int 1 or 0.
     */
    var show_upload: Boolean = true
    /**
     * Both the list and its elements may be null. The list itself stays null through parcelling.
     */
    var questions: List<Question?>? = null

    private constructor(parcel: Parcel) : this() {
        course_id = parcel.readLong()
        term_id = parcel.readLong()
        video_name = parcel.readString()
        video_url = parcel.readString()
        work_id = parcel.readString()
        show_upload = parcel.readInt() == 1
        // Generic types are erased at runtime, so the TypeToken subclass gives Gson the
        // List<Question?> element type. A null string, written when questions was null, leaves
        // questions null.
        questions = parcel.readString()?.let { Gson().fromJson(it, object : TypeToken<List<Question?>>() {}.type) }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(course_id)
        out.writeLong(term_id)
        out.writeString(video_name)
        out.writeString(video_url)
        out.writeString(work_id)
        out.writeInt(if (show_upload) 1 else 0)
        // When questions is null, a null string is written, and the reader turns it back into a
        // null list.
        out.writeString(questions?.let { Gson().toJson(it) })
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaBean> = object : Parcelable.Creator<MediaBean> {
            override fun createFromParcel(parcel: Parcel): MediaBean = MediaBean(parcel)
            override fun newArray(size: Int): Array<MediaBean?> = arrayOfNulls(size)
        }
    }
}
