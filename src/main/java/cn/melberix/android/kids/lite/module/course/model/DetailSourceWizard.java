package cn.melberix.android.kids.lite.module.course.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reward egg shown on a course detail card: whether it was already sent, its kind and amount.
 */
public class DetailSourceWizard implements Parcelable {

    public boolean wasSent;

    /**
     * 0 means the card has no reward.
     */
    public int awardType;

    public int awardAmount;

    public DetailSourceWizard() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.wasSent ? (byte) 1 : (byte) 0);
        dest.writeInt(this.awardType);
        dest.writeInt(this.awardAmount);
    }

    protected DetailSourceWizard(Parcel in) {
        this.wasSent = in.readByte() != 0;
        this.awardType = in.readInt();
        this.awardAmount = in.readInt();
    }

    public static final Creator<DetailSourceWizard> CREATOR = new Creator<DetailSourceWizard>() {
        @Override
        public DetailSourceWizard createFromParcel(Parcel source) {
            return new DetailSourceWizard(source);
        }

        @Override
        public DetailSourceWizard[] newArray(int size) {
            return new DetailSourceWizard[size];
        }
    };
}
