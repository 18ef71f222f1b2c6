package cn.melberix.android.kids.lite.module.course.model;

import java.util.List;

/**
 * The video check-in page of a course: the child's uploaded videos and where to upload one.
 */
public class VideoSignDetail {

    public String courseNames;

    public String videoPlaceholder;

    public String uploadVideoAddress;

    public String videoRecordingGuideAddress;

    public List<VideoSign> videos;
}
