/*
 * Realm table with one row per free course, keyed by course_id; every other field is a plain
 * persisted value reached through its getter and setter.
 */
package cn.melberix.android.kids.lite.db.table;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A free course studied while logged out: its study flag and submitted work, uploaded by
 * FreeCourseModel after login.
 */
public class FreeCourseDB extends RealmObject {

    /**
     * Primary key: at most one row per course id, and Realm does not allow changing it once the
     * object is managed.
     */
    @PrimaryKey
    private String course_id;
    private String term_id;
    private String work_preview_url;
    private String work_bcm_url;
    /**
     * A new row starts with false until the setter is called.
     */
    private boolean study_status;
    /**
     * Like the other string fields, this stays null until its setter fills it.
     */
    private String work_id_online;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getTerm_id() {
        return term_id;
    }

    public void setTerm_id(String term_id) {
        this.term_id = term_id;
    }

    public String getWork_preview_url() {
        return work_preview_url;
    }

    public void setWork_preview_url(String work_preview_url) {
        this.work_preview_url = work_preview_url;
    }

    public String getWork_bcm_url() {
        return work_bcm_url;
    }

    public void setWork_bcm_url(String work_bcm_url) {
        this.work_bcm_url = work_bcm_url;
    }

    public boolean getStudy_status() {
        return study_status;
    }

    public void setStudy_status(boolean study_status) {
        this.study_status = study_status;
    }

    public String getWork_id_online() {
        return work_id_online;
    }

    public void setWork_id_online(String work_id_online) {
        this.work_id_online = work_id_online;
    }
}
