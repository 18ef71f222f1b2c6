/*
 * Parcelable model of a video work for one period, holding four boolean flags, a check status
 * string and a nested DetailSourceWizard. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package cn.melberix.android.kids.lite.module.course.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoWork implements Parcelable {

    public static final String UNCHECK = "UNCHECK";
    public static final String CHECKED = "CHECKED";
    public static final String UNUPLOAD = "UNUPLOAD";

    public long periodId;

    public boolean wasDisplayVideoWork;

    public boolean wasUnlock;

    public boolean wasViewVideoWorkComment;

    public String checkStatus;

    public boolean wasStar;

    public DetailSourceWizard sourceWizard;

    public VideoWork() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel has no field names, so this write order must match the read order in
        // VideoWork(Parcel). Moving one line on either side shifts every field after it.
        dest.writeLong(this.periodId);
        // Each boolean takes one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.wasDisplayVideoWork ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wasUnlock ? (byte) 1 : (byte) 0);
        dest.writeByte(this.wasViewVideoWorkComment ? (byte) 1 : (byte) 0);
        dest.writeString(this.checkStatus);
        dest.writeByte(this.wasStar ? (byte) 1 : (byte) 0);
        // A null sourceWizard is allowed, because readParcelable returns null for a null written
        // here.
        dest.writeParcelable(this.sourceWizard, flags);
    }

    protected VideoWork(Parcel in) {
        this.periodId = in.readLong();
        this.wasDisplayVideoWork = in.readByte() != 0;
        this.wasUnlock = in.readByte() != 0;
        this.wasViewVideoWorkComment = in.readByte() != 0;
        this.checkStatus = in.readString();
        this.wasStar = in.readByte() != 0;
        // The DetailSourceWizard class loader lets the nested object be rebuilt when the Parcel
        // crosses process boundaries.
        this.sourceWizard = in.readParcelable(DetailSourceWizard.class.getClassLoader());
    }

    public static final Creator<VideoWork> CREATOR = new Creator<VideoWork>() {
        @Override
        public VideoWork createFromParcel(Parcel source) {
            return new VideoWork(source);
        }

        @Override
        public VideoWork[] newArray(int size) {
            return new VideoWork[size];
        }
    };
}
