package cn.melberix.android.kids.lite.module.course.model;

/**
 * The study report card of a course detail.
 */
public class StudyReport {

    public String url;

    public boolean wasDisplayStudyReport;

    public boolean wasUnlock;

    public DetailSourceWizard sourceWizard;
}
