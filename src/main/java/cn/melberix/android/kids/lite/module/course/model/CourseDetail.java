package cn.melberix.android.kids.lite.module.course.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Every card of one course; a card the course does not have is null. It travels between screens
 * as its JSON form.
 */
public class CourseDetail implements Parcelable {

    private static final Gson GSON = new Gson();

    public Preview preview;

    public Course course;

    public RealVideo realVideo;

    public ChallengeTask challengeTask;

    public Work work;

    public VideoWork videoWork;

    public StudyReport studyReport;

    public CourseDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GSON.toJson(this));
    }

    public static final Creator<CourseDetail> CREATOR = new Creator<CourseDetail>() {
        @Override
        public CourseDetail createFromParcel(Parcel source) {
            return GSON.fromJson(source.readString(), CourseDetail.class);
        }

        @Override
        public CourseDetail[] newArray(int size) {
            return new CourseDetail[size];
        }
    };
}
