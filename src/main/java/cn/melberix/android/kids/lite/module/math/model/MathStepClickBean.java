/*
 * Holds string fields describing a click inside a lesson step, running from user and channel down
 * through term, package, course, link and step. Getters and setters pass values straight through,
 * and toString lists every field in declaration order with each value in single quotes.
 */
package cn.melberix.android.kids.lite.module.math.model;

/**
 * 步骤点击
 */
public class MathStepClickBean {

    private String userId;

    /**
     * Like every field here, a String that starts null; no accessor validates or trims it.
     */
    private String channel;
    /**
     * 点击按钮所在的页面
     */
    private String page;
    /**
     * 点击按钮名字
     */
    private String element;
    /**
     * All ids here are Strings, so callers must convert numeric ids before setting them.
     */
    private String termId;
    private String packageId;
    private String courseId;

    private String linkId;
    private String linkName;

    /**
     * 课节是否完成
     */
    private String isComplete;
    /**
     * stepId, stepType and stepName are independent, and setting one never updates the others.
     */
    private String stepId;
    private String stepType;

    private String stepName;

    /**
     * Accessors follow alphabetical order rather than field order; each reads or writes its one
     * field with no side effects.
     */
    public String getChannel() {
        return channel;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getElement() {
        return element;
    }

    public String getIsComplete() {
        return isComplete;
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

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setElement(String element) {
        this.element = element;
    }

    /**
     * isComplete is text, not a boolean, so any string is accepted, not only true or false values.
     */
    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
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
     * An unset field prints as 'null' inside quotes, which looks the same as the literal text
     * null.
     */
    @Override
    public String toString() {
        return "MathStepClickBean{" +
                "userId='" + userId + '\'' +
                ", channel='" + channel + '\'' +
                ", page='" + page + '\'' +
                ", element='" + element + '\'' +
                ", termId='" + termId + '\'' +
                ", packageId='" + packageId + '\'' +
                ", courseId='" + courseId + '\'' +
                ", linkId='" + linkId + '\'' +
                ", linkName='" + linkName + '\'' +
                ", isComplete='" + isComplete + '\'' +
                ", stepId='" + stepId + '\'' +
                ", stepType='" + stepType + '\'' +
                ", stepName='" + stepName + '\'' +
                '}';
    }
}
