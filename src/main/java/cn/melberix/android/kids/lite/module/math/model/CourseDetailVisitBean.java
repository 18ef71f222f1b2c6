/*
 * Carries string fields about a visit to a course detail page, set and read through plain
 * accessors, with no validation and no toString override, so printing it gives Object's
 * class-and-hash form.
 */
package cn.melberix.android.kids.lite.module.math.model;

public class CourseDetailVisitBean {

    /**
     * All fields start null, and a field that is never set stays null in every getter result.
     */
    private String userId;

    private  String page;

    private String pageFrom;

    private String courseId;
    private String termId;

    /**
     * dur is kept as text; no unit or format is checked here.
     */
    private String dur;
    private String packageId;
    private String channel;

    public String getChannel() {
        return channel;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDur() {
        return dur;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPage() {
        return page;
    }

    public String getPageFrom() {
        return pageFrom;
    }

    public String getTermId() {
        return termId;
    }

    public String getUserId() {
        return userId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setPageFrom(String pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
