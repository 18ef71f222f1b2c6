/*
 * A Parcelable record passed along with a maths lesson's work. Constructor parameters that are not
 * properties are copied into the snake-case fields, and writeToParcel reads those fields.
 * createFromParcel reads values back in the order they were written, passes the first thirteen to
 * the constructor, and then sets step_id and step.
 */
package cn.melberix.android.kids.lite.module.course.model

import android.os.Parcel
import android.os.Parcelable

/**
 * What a maths lesson reports with its work: the course, term and link it belongs to, the link's
 * state, and the step and file it was made from.
 */
class CommitBean(
    coursePackageId: Long? = null,
    termsId: Long? = null,
    courseId: Long? = null,
    linkId: Long? = null,
    workId: Long? = null,
    var attribute: String? = null,
    coursePackageName: String? = null,
    var wasDone: Boolean = false,
    var isComplete: Boolean = false,
    var linkName: String? = null,
    var reviewState: String? = null,
    var lessonType: String? = null,
    interactiveVideoMd5: String? = null,
) : Parcelable {
    /**
     * The parcel stores these renamed fields, not the parameters. For example, termsId ends up in
     * term_id.
     */
    var packageId: Long? = coursePackageId
    var term_id: Long? = termsId
    var course_id: Long? = courseId
    var link_id: Long? = linkId
    var course_work_id: Long? = workId
    var course_name: String? = coursePackageName
    var fileMD5: String? = interactiveVideoMd5
    var step_id: String? = null
    var step: Step? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue keeps null ids as null, and readLongOrNull reads them back the same way.
        dest.writeValue(packageId)
        dest.writeValue(term_id)
        dest.writeValue(course_id)
        dest.writeValue(link_id)
        dest.writeValue(course_work_id)
        dest.writeString(attribute)
        dest.writeString(course_name)
        // Booleans are written as 1 or 0 and read back as true only for 1.
        dest.writeInt(if (wasDone) 1 else 0)
        dest.writeInt(if (isComplete) 1 else 0)
        dest.writeString(linkName)
        dest.writeString(reviewState)
        dest.writeString(lessonType)
        dest.writeString(fileMD5)
        dest.writeString(step_id)
        // step is written last, so it must also be read last in createFromParcel.
        dest.writeParcelable(step, flags)
    }

    companion object CREATOR : Parcelable.Creator<CommitBean> {
        /**
         * Returns null when writeValue stored a null.
         */
        private fun Parcel.readLongOrNull(): Long? = readValue(Long::class.java.classLoader) as Long?

        override fun createFromParcel(source: Parcel): CommitBean {
            // The order matches writeToParcel: five ids, attribute, course_name, the two flags,
            // linkName, reviewState, lessonType and fileMD5. Reordering either side shifts every
            // later value.
            val bean = CommitBean(
                source.readLongOrNull(), source.readLongOrNull(), source.readLongOrNull(),
                source.readLongOrNull(), source.readLongOrNull(), source.readString(), source.readString(),
                source.readInt() == 1, source.readInt() == 1, source.readString(), source.readString(),
                source.readString(), source.readString()
            )
            // step_id and step are not constructor parameters, so they are set after construction,
            // in the order they were written.
            bean.step_id = source.readString()
            bean.step = source.readParcelable(Step::class.java.classLoader)
            return bean
        }

        override fun newArray(size: Int): Array<CommitBean?> = arrayOfNulls(size)
    }
}
