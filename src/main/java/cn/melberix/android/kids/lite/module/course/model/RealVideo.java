package cn.melberix.android.kids.lite.module.course.model;

/**
 * The real-life video card of a course detail.
 */
public class RealVideo {

    public String videoUrl;

    public boolean wasDisplay;

    public boolean wasUnlock;
}
