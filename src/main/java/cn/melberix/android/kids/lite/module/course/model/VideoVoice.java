package cn.melberix.android.kids.lite.module.course.model;

/**
 * A voice comment of the teacher on a check-in video.
 */
public class VideoVoice {

    public String voiceUrl;

    /**
     * Length in seconds, as text.
     */
    public String voiceTime;
}
