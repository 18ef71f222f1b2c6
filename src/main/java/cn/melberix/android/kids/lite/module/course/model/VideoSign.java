package cn.melberix.android.kids.lite.module.course.model;

import java.util.List;

/**
 * One uploaded check-in video and the teacher's review of it.
 */
public class VideoSign {

    public String videoUrl;

    /**
     * UNUPLOAD, UNCHECK or CHECKED, as in VideoWork.
     */
    public String checkStatus;

    public String comment;

    public String teacherName;

    public String teacherAvatar;

    public List<VideoVoice> videoVoices;
}
