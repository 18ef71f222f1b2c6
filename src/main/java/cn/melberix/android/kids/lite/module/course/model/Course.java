/*
 * A Parcelable course card with public fields. The Parcel constructor reads the fields in exactly
 * the order writeToParcel writes them, so a new field has to go in the same place on both sides.
 */
package cn.melberix.android.kids.lite.module.course.model;

import java.util.List;

/**
 * The study card of a course detail.
 */
public class Course implements android.os.Parcelable {

    public long id;

    public String name;

    public long termId;

    public String bcmUrl;

    public String videoUrl;

    public String previewUrl;

    public String attribute;

    public List<Question> questions;

    /**
     * UNATTEND_CLASS until the lesson is finished, then FINISH_CLASS.
     */
    public String userCourseStatus;

    public boolean wasUnlock;

    public boolean wasDisplayCourse;

    public DetailSourceWizard sourceWizard;

    public Course() {
    }

    /**
     * readSerializable returns an untyped object, so the cast to List<Question> is unchecked.
     */
    @SuppressWarnings("unchecked")
    protected Course(android.os.Parcel in) {
        id = in.readLong();
        name = in.readString();
        termId = in.readLong();
        bcmUrl = in.readString();
        videoUrl = in.readString();
        previewUrl = in.readString();
        attribute = in.readString();
        // questions travel as one Serializable list, and a null list stays null.
        questions = (List<Question>) in.readSerializable();
        userCourseStatus = in.readString();
        // Each boolean takes one byte, and any non-zero byte reads as true.
        wasUnlock = in.readByte() != 0;
        wasDisplayCourse = in.readByte() != 0;
        // The nested card is read with DetailSourceWizard's class loader and may come back null.
        sourceWizard = in.readParcelable(DetailSourceWizard.class.getClassLoader());
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeLong(termId);
        dest.writeString(bcmUrl);
        dest.writeString(videoUrl);
        dest.writeString(previewUrl);
        dest.writeString(attribute);
        // The list is copied into an ArrayList before being written, so the written object is an
        // ArrayList whatever list type the field held.
        dest.writeSerializable(questions == null ? null : new java.util.ArrayList<>(questions));
        dest.writeString(userCourseStatus);
        dest.writeByte((byte) (wasUnlock ? 1 : 0));
        dest.writeByte((byte) (wasDisplayCourse ? 1 : 0));
        dest.writeParcelable(sourceWizard, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(android.os.Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
