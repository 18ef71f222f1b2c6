package cn.melberix.android.kids.lite.db;

import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import cn.melberix.android.kids.lite.db.listener.RealmResult;
import cn.melberix.android.kids.lite.db.table.FreeCourseDB;
import cn.melberix.android.kids.lite.db.table.WorksRB;
import cn.melberix.android.kids.lite.utils.BcmUtil;
import cn.melberix.android.kids.lite.utils.FileUtils;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

/**
 * The app's local database: works, free course progress and maths resources. Each call runs at
 * once on the calling thread and reports to its RealmResult before returning; the rows handed out
 * are copies that callers may change and keep.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class RealmDBHelper {

    /** Folder in assets holding one folder per bundled work, named by its id. */
    private static final String ASSETS_WORKS = "works";

    private static volatile RealmDBHelper instance;

    private final RealmConfiguration configuration;

    private RealmDBHelper(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        Realm.init(context);
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .name("kids.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        instance = new RealmDBHelper(configuration);
    }

    public static RealmDBHelper getInstance() {
        if (instance == null) {
            throw new IllegalStateException("RealmDBHelper.init(context) must run first");
        }
        return instance;
    }

    public Realm realm() {
        return Realm.getInstance(configuration);
    }

    /**
     * Copies the works bundled in assets/works into the projects folder and records them as
     * templates (update time 0). A work already recorded is left as the user changed it, so a
     * second call copies nothing. True when every bundled work is in place.
     */
    public boolean addAssetsBcm(Context context) {
        try {
            String[] entries = context.getAssets().list(ASSETS_WORKS);
            if (entries == null) {
                return true;
            }
            Set<String> ids = new LinkedHashSet<>();
            for (String entry : entries) {
                ids.add(entry.split("/")[0]);
            }
            try (Realm realm = realm()) {
                for (String id : ids) {
                    if (realm.where(WorksRB.class).equalTo("id", id).findFirst() != null) {
                        continue;
                    }
                    FileUtils.Companion.copyAssets(context, ASSETS_WORKS + "/" + id, BcmUtil.getProjectDir(id));
                    WorksRB works = new WorksRB();
                    works.setId(id);
                    realm.executeTransaction(r -> r.insertOrUpdate(works));
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    public void insertOrUpdate(RealmObject object) {
        insertOrUpdate(object, null);
    }

    public void insertOrUpdate(RealmObject object, RealmResult callback) {
        if (object == null) {
            fail(callback, new IllegalArgumentException("nothing to insert"));
            return;
        }
        insertOrUpdate(Collections.singletonList(object), callback);
    }

    public void insertOrUpdate(List<? extends RealmObject> objects, RealmResult callback) {
        run(callback, () -> {
            try (Realm realm = realm()) {
                realm.executeTransaction(r -> r.insertOrUpdate(objects));
            }
            return new ArrayList<>(objects);
        });
    }

    /**
     * Deletes the stored row with the same primary key as the given object.
     */
    public void delete(RealmObject object, RealmResult callback) {
        run(callback, () -> {
            List<RealmObject> deleted = new ArrayList<>();
            try (Realm realm = realm()) {
                realm.executeTransaction(r -> {
                    for (RealmObject row : r.where(object.getClass()).findAll()) {
                        RealmObject copy = r.copyFromRealm(row);
                        if (row == object || sameKey(copy, object)) {
                            deleted.add(copy);
                            row.deleteFromRealm();
                        }
                    }
                });
            }
            return deleted;
        });
    }

    /**
     * Deletes every row of a table.
     */
    public void delete(Class<? extends RealmObject> table, RealmResult callback) {
        run(callback, () -> {
            try (Realm realm = realm()) {
                realm.executeTransaction(r -> r.delete(table));
            }
            return new ArrayList<>();
        });
    }

    /**
     * Marks the work as changed at the given time, so it leaves the templates and sorts first.
     */
    public void updateBcmTime(String workId, long time) {
        try (Realm realm = realm()) {
            realm.executeTransaction(r -> {
                WorksRB works = r.where(WorksRB.class).equalTo("id", workId).findFirst();
                if (works != null) {
                    works.setUpdate_time(time);
                }
            });
        }
    }

    public WorksRB findProjectByBcmUrl(String bcmUrl) {
        if (bcmUrl == null) {
            return null;
        }
        try (Realm realm = realm()) {
            WorksRB works = realm.where(WorksRB.class).equalTo("bcm_url", bcmUrl).findFirst();
            return works == null ? null : realm.copyFromRealm(works);
        }
    }

    /**
     * Finds the user's works for a course and brings their course title up to date.
     */
    public void findAndUpdateWorkById(long courseId, String courseName, long userId, RealmResult<WorksRB> callback) {
        run(callback, () -> {
            List<WorksRB> found = new ArrayList<>();
            try (Realm realm = realm()) {
                realm.executeTransaction(r -> {
                    RealmResults<WorksRB> rows = r.where(WorksRB.class)
                            .equalTo("video_course_id", courseId)
                            .equalTo("author", userId)
                            .sort("update_time", Sort.DESCENDING)
                            .findAll();
                    for (WorksRB works : rows) {
                        if (courseName != null) {
                            works.setVideo_course_title(courseName);
                        }
                        found.add(r.copyFromRealm(works));
                    }
                });
            }
            return found;
        });
    }

    /**
     * Course works, latest first.
     */
    public void findAllCourses(RealmResult<WorksRB> callback) {
        findWorks(false, callback);
    }

    /**
     * Free works, latest first; the bundled templates (update time 0) come last.
     */
    public void findAllWorks(RealmResult<WorksRB> callback) {
        findWorks(true, callback);
    }

    private void findWorks(boolean free, RealmResult<WorksRB> callback) {
        run(callback, () -> {
            try (Realm realm = realm()) {
                RealmResults<WorksRB> rows = (free
                        ? realm.where(WorksRB.class).equalTo("video_course_id", 0L)
                        : realm.where(WorksRB.class).notEqualTo("video_course_id", 0L))
                        .sort("update_time", Sort.DESCENDING)
                        .findAll();
                return realm.copyFromRealm(rows);
            }
        });
    }

    public void findFreeCourse(RealmResult<FreeCourseDB> callback) {
        run(callback, () -> {
            try (Realm realm = realm()) {
                return realm.copyFromRealm(realm.where(FreeCourseDB.class).findAll());
            }
        });
    }

    public void findFreeCourseById(String courseId, RealmResult<FreeCourseDB> callback) {
        run(callback, () -> {
            try (Realm realm = realm()) {
                return realm.copyFromRealm(realm.where(FreeCourseDB.class).equalTo("course_id", courseId).findAll());
            }
        });
    }

    /**
     * Stores the course's study flag, keeping any work already submitted for it.
     */
    public void updateFreeCourseStudyStatus(FreeCourseDB course, RealmResult callback) {
        updateFreeCourse(course, false, callback);
    }

    /**
     * Stores the course's submitted work, keeping its study flag.
     */
    public void updateFreeCourseBcmStatus(FreeCourseDB course, RealmResult callback) {
        updateFreeCourse(course, true, callback);
    }

    private void updateFreeCourse(FreeCourseDB course, boolean work, RealmResult callback) {
        run(callback, () -> {
            List<FreeCourseDB> saved = new ArrayList<>();
            try (Realm realm = realm()) {
                realm.executeTransaction(r -> {
                    FreeCourseDB row = r.where(FreeCourseDB.class).equalTo("course_id", course.getCourse_id()).findFirst();
                    if (row == null) {
                        row = r.copyToRealmOrUpdate(course);
                    } else if (work) {
                        row.setWork_bcm_url(course.getWork_bcm_url());
                        row.setWork_preview_url(course.getWork_preview_url());
                    } else {
                        row.setStudy_status(course.getStudy_status());
                    }
                    if (row.getTerm_id() == null) {
                        row.setTerm_id(course.getTerm_id());
                    }
                    saved.add(r.copyFromRealm(row));
                });
            }
            return saved;
        });
    }

    private static boolean sameKey(RealmObject row, RealmObject object) {
        for (Field field : row.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                try {
                    return String.valueOf(field.get(row)).equals(String.valueOf(field.get(object)));
                } catch (IllegalAccessException e) {
                    return false;
                }
            }
        }
        return row == object;
    }

    private interface Query {
        List run();
    }

    /**
     * Runs the query and hands its rows to the callback; an error in the query goes to onError,
     * while an error thrown by the callback itself reaches the caller.
     */
    private static void run(RealmResult callback, Query query) {
        List result;
        try {
            result = query.run();
        } catch (RuntimeException e) {
            fail(callback, e);
            return;
        }
        succeed(callback, result);
    }

    private static void succeed(RealmResult callback, List list) {
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    private static void fail(RealmResult callback, Throwable error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
