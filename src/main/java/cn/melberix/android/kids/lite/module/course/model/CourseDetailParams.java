/*
 * Carries which course a course screen should open, and from where, as a Parcelable that can go
 * into an Intent or Bundle. writeToParcel and the protected Parcel constructor form a pair: one
 * writes the twelve fields in a fixed order and the other reads them back in that same order. A
 * Parcel stores no field names, so adding, removing or reordering a field means changing both
 * methods the same way. Strings may be null, because writeString and readString carry null
 * through.
 */
package cn.melberix.android.kids.lite.module.course.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Which course a course screen opens, and from where; ids travel as the server's strings.
 */
public class CourseDetailParams implements Parcelable {

    public String termsId;

    public String courseId;

    /**
     * NORMAL_JUMP, or HOME_PAGE_COURSE_UPDATE_JUMP from the home screen.
     */
    public String jumpType;

    public String attribute;

    public String reviewState;

    public String previewUrl;

    /**
     * Unlike the ids above it, this one travels as a number, and it is 0 when never set.
     */
    public long coursePackageId;

    /**
     * The package's purchase type, NORMAL or ANNUAL.
     */
    public String coursePackageType;

    public String coursePackageName;

    /**
     * "1" a coding course, "2" a maths course.
     */
    public String lessonType;

    public boolean needGoBackPathPage;

    public int contentType;

    public CourseDetailParams() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here must match the read at the same position in the Parcel constructor. For
     * example, putting a new String before coursePackageId without also reading it there would
     * make readLong consume string bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.termsId);
        dest.writeString(this.courseId);
        dest.writeString(this.jumpType);
        dest.writeString(this.attribute);
        dest.writeString(this.reviewState);
        dest.writeString(this.previewUrl);
        dest.writeLong(this.coursePackageId);
        dest.writeString(this.coursePackageType);
        dest.writeString(this.coursePackageName);
        dest.writeString(this.lessonType);
        // A Parcel has no boolean write in this form, so the flag is stored as one byte: 1 for
        // true, 0 for false. The reader treats any non-zero byte as true.
        dest.writeByte(this.needGoBackPathPage ? (byte) 1 : (byte) 0);
        dest.writeInt(this.contentType);
    }

    protected CourseDetailParams(Parcel in) {
        this.termsId = in.readString();
        this.courseId = in.readString();
        this.jumpType = in.readString();
        this.attribute = in.readString();
        this.reviewState = in.readString();
        this.previewUrl = in.readString();
        this.coursePackageId = in.readLong();
        this.coursePackageType = in.readString();
        this.coursePackageName = in.readString();
        this.lessonType = in.readString();
        this.needGoBackPathPage = in.readByte() != 0;
        this.contentType = in.readInt();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a Parcel.
     * Renaming it or making it non-static breaks unparcelling.
     */
    public static final Creator<CourseDetailParams> CREATOR = new Creator<CourseDetailParams>() {
        @Override
        public CourseDetailParams createFromParcel(Parcel source) {
            return new CourseDetailParams(source);
        }

        @Override
        public CourseDetailParams[] newArray(int size) {
            return new CourseDetailParams[size];
        }
    };
}
