package cn.melberix.android.kids.lite.module.course.model;

/**
 * The challenge card of a course detail.
 */
public class ChallengeTask {

    public boolean wasDisplay;

    public boolean wasUnlock;

    public String bcmUrl;

    public String attribute;

    public String videoUrl;
}
