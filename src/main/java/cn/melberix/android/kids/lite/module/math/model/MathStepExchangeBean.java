/*
 * Holds the data for a move from one lesson step to the next: the step being left, the next step's
 * id, type and name, and several flags kept as strings. Most fields are Strings with pass-through
 * accessors, and isLoading and startTime are the only non-String fields. toString prints all
 * nineteen fields, quoting the strings and leaving the boolean and long bare.
 */
package cn.melberix.android.kids.lite.module.math.model;

/**
 * 步骤交换
 */
public class MathStepExchangeBean {

    private String page;

    private String userId;
    /**
     * 是否强制退出
     */
    private String isForce;


    /**
     * Stored as text rather than a boolean, like isForce and isComplete, so any string is
     * accepted.
     */
    private String isProgressbar;
    /**
     * dur is a String set on its own; nothing here derives it from startTime.
     */
    private String dur;
    private String nextStepName;

    /**
     * The next-step fields describe the target, while the step fields below describe the step
     * being left; the two sets are updated separately.
     */
    private String nextStepId;
    private String nextStepType;

    /**
     * 上个 term 信息
     */
    private String termId;
    private String packageId;
    private String courseId;
    /**
     * 上个课程信息
     */
    private String linkId;
    private String linkName;
    /**
     * 是否完成
     */
    private String isComplete;
    /**
     * 上个 step 信息
     */
    private String stepId;
    private String stepType;
    private String stepName;
    /**
     * 是否正在加载
     */
    private boolean isLoading;

    /**
     * Defaults to 0 until setStartTime runs; its unit is whatever callers pass, since nothing here
     * reads a clock.
     */
    private long startTime;


    /**
     * Accessors are sorted by name, and none derives, validates or copies a value.
     */
    public String getCourseId() {
        return courseId;
    }

    public String getDur() {
        return dur;
    }

    public String getIsComplete() {
        return isComplete;
    }

    public String getIsForce() {
        return isForce;
    }

    public String getIsProgressbar() {
        return isProgressbar;
    }

    public String getLinkId() {
        return linkId;
    }

    public String getLinkName() {
        return linkName;
    }

    public String getNextStepId() {
        return nextStepId;
    }

    public String getNextStepName() {
        return nextStepName;
    }

    public String getNextStepType() {
        return nextStepType;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPage() {
        return page;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStepId() {
        return stepId;
    }

    public String getStepName() {
        return stepName;
    }

    public String getStepType() {
        return stepType;
    }

    public String getTermId() {
        return termId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setDur(String dur) {
        this.dur = dur;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public void setIsProgressbar(String isProgressbar) {
        this.isProgressbar = isProgressbar;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    /**
     * The parameter is named loading, so the field is assigned without this.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setNextStepId(String nextStepId) {
        this.nextStepId = nextStepId;
    }

    public void setNextStepName(String nextStepName) {
        this.nextStepName = nextStepName;
    }

    public void setNextStepType(String nextStepType) {
        this.nextStepType = nextStepType;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public void setStepType(String stepType) {
        this.stepType = stepType;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * isLoading and startTime print without quotes; an unset startTime prints 0 and an unset
     * isLoading prints false, while unset strings print as 'null'.
     */
    @Override
    public String toString() {
        return "MathStepExchangeBean{" +
                "page='" + page + '\'' +
                ", userId='" + userId + '\'' +
                ", isForce='" + isForce + '\'' +
                ", isProgressbar='" + isProgressbar + '\'' +
                ", dur='" + dur + '\'' +
                ", nextStepName='" + nextStepName + '\'' +
                ", nextStepId='" + nextStepId + '\'' +
                ", nextStepType='" + nextStepType + '\'' +
                ", termId='" + termId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", linkId='" + linkId + '\'' +
                ", linkName='" + linkName + '\'' +
                ", isComplete='" + isComplete + '\'' +
                ", stepId='" + stepId + '\'' +
                ", stepType='" + stepType + '\'' +
                ", stepName='" + stepName + '\'' +
                ", isLoading=" + isLoading +
                ", startTime=" + startTime +
                '}';
    }
}
