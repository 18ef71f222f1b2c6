package cn.melberix.android.kids.lite.module.course.model;

/**
 * A question that pops up at pointTimeMill of the course video.
 */
public class Question implements java.io.Serializable {

    public long id;

    public long pointTimeMill;

    public boolean hadAnswer;
}
