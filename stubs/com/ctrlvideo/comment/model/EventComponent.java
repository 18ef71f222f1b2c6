// Stand-in for ctrlvideo's EventComponent (interactive video SDK): one interactive element of a video.
package com.ctrlvideo.comment.model;

public class EventComponent {
    public String event_id;
    public String type;
    public float start_time;
    public float end_time;
}
