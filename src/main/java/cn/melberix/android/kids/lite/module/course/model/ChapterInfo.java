package cn.melberix.android.kids.lite.module.course.model;

/**
 * One stop on the course path: a course, or a reward egg (TYPE_SOURCE). The chapter name and id
 * are copied in by the view model.
 */
public class ChapterInfo implements java.io.Serializable {

    public static final String TYPE_SOURCE = "SOURCE";
    public static final String TYPE_MATH = "MATH";

    public String chapterName;

    public long chapterId;

    private String type;

    private CoursesBean course;

    private SourceWizard sourceWizard;

    public String getType() {
        return type;
    }

    public CoursesBean getCourse() {
        return course;
    }

    public SourceWizard getSourceWizard() {
        return sourceWizard;
    }
}
