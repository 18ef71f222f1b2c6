/*
 * A plain mutable holder of twenty String fields, each with a getter that returns the stored
 * reference and a setter that replaces it, with no validation, defaults or equality logic. Every
 * field starts null, so a reader sees null until some caller sets it, and toString renders all
 * twenty fields on one line.
 */
package cn.melberix.android.kids.lite.module.math.model;

public class MathStepVideoBean {
  private String channel;
  private String courseId;
  private String element;
  private String interactiveType;
  /**
   * This is held as text, not as a boolean, so any string a caller passes is kept as is.
   */
  private String isComplete;
  private String isStatusChange;
  private String linkId;
  private String linkName;
  private String packageId;
  private String page;
  /**
   * This field pairs with statusBefore, as timeAfter does with timeBefore. The class does not
   * compare them or tie either pair to isStatusChange or totalTime.
   */
  private String statusAfter;
  private String statusBefore;
  private String stepId;
  private String stepName;
  private String stepType;
  private String termId;
  private String timeAfter;
  private String timeBefore;
  private String totalTime;
  private String userId;

  /**
   * Like every getter here, this hands back the same reference that was last set, or null if none
   * was.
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

  public String getInteractiveType() {
    return interactiveType;
  }

  public String getIsComplete() {
    return isComplete;
  }

  public String getIsStatusChange() {
    return isStatusChange;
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

  public String getStatusAfter() {
    return statusAfter;
  }

  public String getStatusBefore() {
    return statusBefore;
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

  public String getTimeAfter() {
    return timeAfter;
  }

  public String getTimeBefore() {
    return timeBefore;
  }

  public String getTotalTime() {
    return totalTime;
  }

  public String getUserId() {
    return userId;
  }

  /**
   * Like every setter here, this stores exactly what it is given, including null or an empty
   * string. Nothing is trimmed, checked or copied.
   */
  public void setChannel(String channel) {
    this.channel = channel;
  }

  public void setCourseId(String courseId) {
    this.courseId = courseId;
  }

  public void setElement(String element) {
    this.element = element;
  }

  public void setInteractiveType(String interactiveType) {
    this.interactiveType = interactiveType;
  }

  public void setIsComplete(String isComplete) {
    this.isComplete = isComplete;
  }

  public void setIsStatusChange(String isStatusChange) {
    this.isStatusChange = isStatusChange;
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

  public void setStatusAfter(String statusAfter) {
    this.statusAfter = statusAfter;
  }

  public void setStatusBefore(String statusBefore) {
    this.statusBefore = statusBefore;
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

  public void setTimeAfter(String timeAfter) {
    this.timeAfter = timeAfter;
  }

  public void setTimeBefore(String timeBefore) {
    this.timeBefore = timeBefore;
  }

  public void setTotalTime(String totalTime) {
    this.totalTime = totalTime;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  @Override
  public String toString() {
    // Fields appear in a fixed order that differs from the declaration order, starting with
    // userId. An unset field prints inside quotes as 'null', which looks the same as the
    // four-letter string "null".
    return "MathStepVideoBean{" +
        "userId='" + userId + '\'' +
        ", channel='" + channel + '\'' +
        ", page='" + page + '\'' +
        ", element='" + element + '\'' +
        ", interactiveType='" + interactiveType + '\'' +
        ", isStatusChange='" + isStatusChange + '\'' +
        ", statusBefore='" + statusBefore + '\'' +
        ", statusAfter='" + statusAfter + '\'' +
        ", timeBefore='" + timeBefore + '\'' +
        ", timeAfter='" + timeAfter + '\'' +
        ", totalTime='" + totalTime + '\'' +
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
