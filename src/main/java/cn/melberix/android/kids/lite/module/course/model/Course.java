package cn.melberix.android.kids.lite.module.course.model;

import java.util.List;

/**
 * The study card of a course detail.
 */
public class Course {

    public long id;

    public String name;

    public long termId;

    public String bcmUrl;

    public String videoUrl;

    public String previewUrl;

    public String attribute;

    public List<Question> questions;

    /**
     * UNATTEND_CLASS until the lesson is finished, then FINISH_CLASS.
     */
    public String userCourseStatus;

    public boolean wasUnlock;

    public boolean wasDisplayCourse;

    public DetailSourceWizard sourceWizard;
}
