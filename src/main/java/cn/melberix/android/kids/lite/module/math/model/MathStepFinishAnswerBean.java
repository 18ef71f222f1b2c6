/*
 * Holds string fields for a finished answer in a lesson step, stored under snake_case or short
 * names but reached through getters and setters with different descriptive names. Each accessor
 * pair reads or writes exactly one field with no validation, and toString prints the stored field
 * names rather than the accessor names.
 */
package cn.melberix.android.kids.lite.module.math.model;

public class MathStepFinishAnswerBean {

    private String page;

    private String user_id;

    /**
     * objective is reached through getIsObjective and setIsObjective.
     */
    private String objective;
    /**
     * duration is reached through getAnswerTime and setAnswerTime.
     */
    private String duration;

    /**
     * Reached through getAnswerCount and setAnswerCount; kept as text, so callers must convert a
     * count before setting it.
     */
    private String tryCount;

    /**
     * Reached through getFirstInteractiveTime and setFirstInteractiveTime.
     */
    private String latencyInteract;

    /**
     * Id fields use snake_case names while their accessors use camelCase, such as getTermId for
     * term_id.
     */
    private String term_id;
    private String package_id;
    private String course_id;

    private String link_id;
    private String link_name;

    private String is_complete;
    private String step_id;
    private String step_type;

    private String step_name;


    /**
     * Example: setAnswerCount("3") stores into tryCount, and toString then shows tryCount='3',
     * with no answerCount entry.
     */
    public String getAnswerCount() {
        return tryCount;
    }

    public String getAnswerTime() {
        return duration;
    }

    public String getCourseId() {
        return course_id;
    }

    public String getFirstInteractiveTime() {
        return latencyInteract;
    }

    public String getIsComplete() {
        return is_complete;
    }

    public String getIsObjective() {
        return objective;
    }

    public String getLinkId() {
        return link_id;
    }

    public String getLinkName() {
        return link_name;
    }

    public String getPackageId() {
        return package_id;
    }

    public String getPage() {
        return page;
    }

    public String getStepId() {
        return step_id;
    }

    public String getStepName() {
        return step_name;
    }

    public String getStepType() {
        return step_type;
    }

    public String getTermId() {
        return term_id;
    }

    public String getUserId() {
        return user_id;
    }

    public void setAnswerCount(String tryCount) {
        this.tryCount = tryCount;
    }

    public void setAnswerTime(String duration) {
        this.duration = duration;
    }

    public void setCourseId(String course_id) {
        this.course_id = course_id;
    }

    public void setFirstInteractiveTime(String latencyInteract) {
        this.latencyInteract = latencyInteract;
    }

    public void setIsComplete(String is_complete) {
        this.is_complete = is_complete;
    }

    public void setIsObjective(String objective) {
        this.objective = objective;
    }

    public void setLinkId(String link_id) {
        this.link_id = link_id;
    }

    public void setLinkName(String link_name) {
        this.link_name = link_name;
    }

    public void setPackageId(String package_id) {
        this.package_id = package_id;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setStepId(String step_id) {
        this.step_id = step_id;
    }

    public void setStepName(String step_name) {
        this.step_name = step_name;
    }

    public void setStepType(String step_type) {
        this.step_type = step_type;
    }

    public void setTermId(String term_id) {
        this.term_id = term_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Labels match field names, so a search of the output for answer or FirstInteractive finds
     * nothing; look for tryCount, duration and latencyInteract instead.
     */
    @Override
    public String toString() {
        return "MathStepFinishAnswerBean{" +
                "page='" + page + '\'' +
                ", user_id='" + user_id + '\'' +
                ", objective='" + objective + '\'' +
                ", duration='" + duration + '\'' +
                ", tryCount='" + tryCount + '\'' +
                ", latencyInteract='" + latencyInteract + '\'' +
                ", term_id='" + term_id + '\'' +
                ", package_id='" + package_id + '\'' +
                ", course_id='" + course_id + '\'' +
                ", link_id='" + link_id + '\'' +
                ", link_name='" + link_name + '\'' +
                ", is_complete='" + is_complete + '\'' +
                ", step_id='" + step_id + '\'' +
                ", step_type='" + step_type + '\'' +
                ", step_name='" + step_name + '\'' +
                '}';
    }
}
