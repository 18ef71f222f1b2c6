/*
 * A course entry on the course path. It is Serializable, so it can be stored in a Bundle or
 * written with Java serialization. Every field is private and only wasClickReview has a setter, so
 * on the device that flag is the only value that can change. All other fields keep the values the
 * object was built with.
 */
package cn.melberix.android.kids.lite.module.course.model;

/**
 * A course on the course path.
 */
public class CoursesBean implements java.io.Serializable {

    private int courseId;

    private String name;

    private boolean wasBuyOrFree;

    private boolean wasUnlock;

    /**
     * When a locked course opens, in milliseconds.
     */
    private long unlockTime;

    /**
     * This is the only field with a setter, so it is the only one the device can change after the
     * object is built.
     */
    private boolean wasClickReview;

    private boolean mathCourse;

    private String attribute;

    private String reviewState;

    private String previewUrl;

    private int starNum;

    public int getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public boolean isWasBuyOrFree() {
        return wasBuyOrFree;
    }

    public boolean isWasUnlock() {
        return wasUnlock;
    }

    public long getUnlockTime() {
        return unlockTime;
    }

    public boolean isWasClickReview() {
        return wasClickReview;
    }

    /**
     * Changing this value only updates this object. Nothing here saves it or sends it elsewhere.
     */
    public void setWasClickReview(boolean wasClickReview) {
        this.wasClickReview = wasClickReview;
    }

    public boolean isMathCourse() {
        return mathCourse;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getReviewState() {
        return reviewState;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public int getStarNum() {
        return starNum;
    }
}
