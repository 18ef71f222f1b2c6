/*
 * Holds string fields describing a click on a course detail page, read and written through plain
 * getters and setters, with toString listing every field. No field is validated, and each starts
 * as null until it is set.
 */
package cn.melberix.android.kids.lite.module.math.model;

public class CourseDetailClickBean {

    /**
     * Codes "0" through "6" are Strings, not ints; setElement accepts any string, so matching
     * element against these is up to callers.
     */
    public static final String PRE_STUDY = "0";
    public static final String START_CLASS = "1";
    public static final String LIVE_MOVIE = "2";
    public static final String CHALLENGE_TASK = "3";
    public static final String AFTER_CLASS_WORK = "4";
    public static final String MOVIE_CARD = "5";
    public static final String STUDY_REPORT = "6";

    /**
     * Every field is a String, ids included, so numeric ids must be converted before they are set.
     */
    private String userId;

    private String page;

    private String element;

    private String courseId;
    private String linkId;
    private String linkName;
    private String classId;

    private String termId;
    private String packageId;

    /**
     * Getters and setters are plain pass-throughs with no copying or side effects.
     */
    public String getClassId() {
        return classId;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getElement() {
        return element;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPage() {
        return page;
    }

    public String getTermId() {
        return termId;
    }

    public String getUserId() {
        return userId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setElement(String element) {
        this.element = element;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Wraps each value in single quotes, so an unset field shows as 'null' between quotes.
     */
    @Override
    public String toString() {
        return "CourseDetailClickBean{" +
                "userId='" + userId + '\'' +
                ", page='" + page + '\'' +
                ", element='" + element + '\'' +
                ", courseId='" + courseId + '\'' +
                ", linkId='" + linkId + '\'' +
                ", linkName='" + linkName + '\'' +
                ", classId='" + classId + '\'' +
                ", termId='" + termId + '\'' +
                ", packageId='" + packageId + '\'' +
                '}';
    }
}
