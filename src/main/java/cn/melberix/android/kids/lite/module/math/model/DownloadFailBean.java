/*
 * Holds string fields describing a failed download, with pass-through getters and setters and a
 * toString that quotes every field.
 */
package cn.melberix.android.kids.lite.module.math.model;

public class DownloadFailBean {

    /**
     * Every field starts null and stays null until its setter runs; no setter checks its input.
     */
    private String userId;
    /**
     * errorReason is free text, and nothing restricts its content or length.
     */
    private String errorReason;
    private String packageId;
    private String packageName;
    private String termId;
    private String courseName;
    private String courseId;

    /**
     * Getters are sorted by name rather than by field order, and each returns its field unchanged.
     */
    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTermId() {
        return termId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Output follows declaration order, not getter order, and null values print as 'null'.
     */
    @Override
    public String toString() {
        return "DownloadFailBean{" +
                "userId='" + userId + '\'' +
                ", errorReason='" + errorReason + '\'' +
                ", packageId='" + packageId + '\'' +
                ", packageName='" + packageName + '\'' +
                ", termId='" + termId + '\'' +
                ", courseName='" + courseName + '\'' +
                ", courseId='" + courseId + '\'' +
                '}';
    }
}
