/*
 * Parcelable model of a submitted work: its review state, image URL, the teacher's comment, name
 * and avatar, two boolean flags and a nested DetailSourceWizard. writeToParcel and the Parcel
 * constructor handle the same nine fields in the same order, and CREATOR rebuilds instances
 * through that constructor.
 */
package cn.melberix.android.kids.lite.module.course.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Work implements Parcelable {

    public static final String PASS = "PASS";
    public static final String NOT_PASS = "NOT_PASS";
    public static final String NOT_PASS_AGAIN_REVIEW = "NOT_PASS_AGAIN_REVIEW";
    public static final String NOT_SUBMIT = "NOT_SUBMIT";
    public static final String UNREVIEW = "UNREVIEW";

    /**
     * 作品ID
     */
    public long id;

    /**
     * A free string. Nothing in this class checks it against the constants above, so any value, or
     * null, survives a Parcel round trip.
     */
    public String reviewState;

    /**
     * 作品图片
     */
    public String workUrl;

    /**
     * 作品评语
     */
    public String comment;

    /**
     * 点评老师
     */
    public String teacherName;

    /**
     * 老师头像
     */
    public String teacherAvatar;

    public boolean wasDisplayWork;

    public boolean wasUnlock;

    public DetailSourceWizard sourceWizard;

    public Work() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must stay in step with Work(Parcel). The five strings are positional, so
        // swapping two writes would silently swap, for example, comment and teacherName on the
        // reading side.
        dest.writeLong(this.id);
        dest.writeString(this.reviewState);
        dest.writeString(this.workUrl);
        dest.writeString(this.comment);
        dest.writeString(this.teacherName);
        dest.writeString(this.teacherAvatar);
        // Booleans go out as one byte each. On reading, a nonzero byte becomes true.
        dest.writeByte(this.wasDisplayWork ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wasUnlock ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.sourceWizard, flags);
    }

    protected Work(Parcel in) {
        this.id = in.readLong();
        this.reviewState = in.readString();
        this.workUrl = in.readString();
        this.comment = in.readString();
        this.teacherName = in.readString();
        this.teacherAvatar = in.readString();
        this.wasDisplayWork = in.readByte() != 0;
        this.wasUnlock = in.readByte() != 0;
        // Reads the nested object with DetailSourceWizard's class loader. If null was written, it
        // comes back as null.
        this.sourceWizard = in.readParcelable(DetailSourceWizard.class.getClassLoader());
    }

    public static final Creator<Work> CREATOR = new Creator<Work>() {
        @Override
        public Work createFromParcel(Parcel source) {
            return new Work(source);
        }

        @Override
        public Work[] newArray(int size) {
            return new Work[size];
        }
    };
}
