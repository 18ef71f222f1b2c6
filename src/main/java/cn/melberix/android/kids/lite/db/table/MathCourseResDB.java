package cn.melberix.android.kids.lite.db.table;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A downloaded maths course resource: its local path and the md5 it was downloaded with.
 */
public class MathCourseResDB extends RealmObject {

    @PrimaryKey
    private String path;
    private String md5;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
