/*
 * Realm table of works keyed by id; each field is persisted through a plain getter and setter,
 * with the create and update times and the course and package ids held as longs.
 */
package cn.melberix.android.kids.lite.db.table;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A work record: a free work (video_course_id 0) or a course work, whose project lives in
 * filesDir/project/&lt;id&gt;. An update_time below 10000 marks a bundled template.
 */
public class WorksRB extends RealmObject {

    /**
     * Primary key: one row per id, and the same id names the work's project folder.
     */
    @PrimaryKey
    private String id;
    private long create_time;
    /**
     * Defaults to 0, which is below 10000, so a row saved without an update time reads as a
     * bundled template.
     */
    private long update_time;
    private String bcm_url;
    /**
     * Also defaults to 0, so a row saved without a course id reads as a free work.
     */
    private long video_course_id;
    private String video_course_title;
    private long video_course_package_id;
    private String video_course_package_type;
    /**
     * A long that, like the other long fields, is 0 rather than null when unset.
     */
    private long author;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getBcm_url() {
        return bcm_url;
    }

    public void setBcm_url(String bcm_url) {
        this.bcm_url = bcm_url;
    }

    public long getVideo_course_id() {
        return video_course_id;
    }

    public void setVideo_course_id(long video_course_id) {
        this.video_course_id = video_course_id;
    }

    public String getVideo_course_title() {
        return video_course_title;
    }

    public void setVideo_course_title(String video_course_title) {
        this.video_course_title = video_course_title;
    }

    public long getVideo_course_package_id() {
        return video_course_package_id;
    }

    public void setVideo_course_package_id(long video_course_package_id) {
        this.video_course_package_id = video_course_package_id;
    }

    public String getVideo_course_package_type() {
        return video_course_package_type;
    }

    public void setVideo_course_package_type(String video_course_package_type) {
        this.video_course_package_type = video_course_package_type;
    }

    public long getAuthor() {
        return author;
    }

    public void setAuthor(long author) {
        this.author = author;
    }
}
