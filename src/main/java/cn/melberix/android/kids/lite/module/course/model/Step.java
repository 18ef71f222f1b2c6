package cn.melberix.android.kids.lite.module.course.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a maths link. type picks which detail is set: see TYPE.
 */
public class Step implements Parcelable {

    /**
     * Lists the step kinds. Each constant's value is the int stored in Step.type; for example, a
     * step whose type is 2 is a GAME step.
     */
    public enum TYPE {
        VIDEO(1), GAME(2), AUDIO(3), MATH_TOOL(4), KIDS(5), INTERACTIVE_VIDEO(6), CONTROL_VIDEO(7);

        public final int value;

        TYPE(int value) {
            this.value = value;
        }
    }

    public String id;

    public String name;

    /**
     * Compare this field with TYPE.X.value, for example TYPE.VIDEO.value, which is 1. No
     * int-to-enum lookup is defined here.
     */
    public int type;

    /**
     * The child's recorded answer, for audio steps.
     */
    public String audioUrl;

    /**
     * Only the detail object that matches type is expected to be set. The others may be null, and
     * writeParcelable and readParcelable carry null through.
     */
    public VideoDetail videoDetail;

    public CtrlVideoDetail ctrlVideoDetail;

    public MathGameDetail mathGameDetail;

    public MathLandDetail mathlandDetail;

    public AudioDetail audioDetail;

    public InteractiveVideoDetail interactiveVideoDetail;

    public KidsDetail kidsDetail;

    /**
     * When the step was shown, set on the device.
     */
    public long startTime;

    /**
     * This flag is changed on the device through setPreloaded and is kept when the step is
     * parcelled.
     */
    public boolean preloaded;

    /**
     * Set on the device when the step was finished by force.
     */
    public boolean force;

    /**
     * This flag is changed through setProgressBar and is kept when the step is parcelled.
     */
    public boolean progressBar;

    public long durTime;

    /**
     * How many tries the child needed, for game steps.
     */
    public int num;

    public Step() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public MathGameDetail getMathGameDetail() {
        return mathGameDetail;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    /**
     * This is the only setter for num, the count of tries on game steps.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public boolean isProgressBar() {
        return progressBar;
    }

    public void setProgressBar(boolean progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed order that the Parcel constructor reads back in the same order.
     * writeParcelable also records each detail's class name, so a null detail stays null and the
     * reader needs a class loader that can find these classes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(audioUrl);
        dest.writeParcelable(videoDetail, flags);
        dest.writeParcelable(ctrlVideoDetail, flags);
        dest.writeParcelable(mathGameDetail, flags);
        dest.writeParcelable(mathlandDetail, flags);
        dest.writeParcelable(audioDetail, flags);
        dest.writeParcelable(interactiveVideoDetail, flags);
        dest.writeParcelable(kidsDetail, flags);
        dest.writeLong(startTime);
        dest.writeByte(preloaded ? (byte) 1 : (byte) 0);
        dest.writeByte(force ? (byte) 1 : (byte) 0);
        dest.writeByte(progressBar ? (byte) 1 : (byte) 0);
    }

    protected Step(Parcel in) {
        // The framework's default class loader may not see app classes. Passing Step's own loader
        // lets readParcelable find the detail classes by the names written next to them.
        ClassLoader loader = Step.class.getClassLoader();
        id = in.readString();
        name = in.readString();
        type = in.readInt();
        audioUrl = in.readString();
        // Each detail read returns null when null was written, so steps of other types rebuild
        // with only their own detail set.
        videoDetail = in.readParcelable(loader);
        ctrlVideoDetail = in.readParcelable(loader);
        mathGameDetail = in.readParcelable(loader);
        mathlandDetail = in.readParcelable(loader);
        audioDetail = in.readParcelable(loader);
        interactiveVideoDetail = in.readParcelable(loader);
        kidsDetail = in.readParcelable(loader);
        startTime = in.readLong();
        // The three flags come back from single bytes, where any non-zero byte counts as true.
        // They are read in the same order they were written.
        preloaded = in.readByte() != 0;
        force = in.readByte() != 0;
        progressBar = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by its name to rebuild a Step.
     */
    public static final Creator<Step> CREATOR = new Creator<Step>() {
        @Override
        public Step createFromParcel(Parcel source) {
            return new Step(source);
        }

        @Override
        public Step[] newArray(int size) {
            return new Step[size];
        }
    };
}
