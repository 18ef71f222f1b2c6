// Part of the io.realm stand-in: the objects of one Realm file, held in memory and written to the
// file as JSON at each committed transaction, so that a new process reads them back.
package io.realm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

final class RealmStore {

    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Gson GSON = new Gson();

    private final File file;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private String snapshot;

    private RealmStore(File file) {
        this.file = file;
        load();
    }

    static synchronized RealmStore open(RealmConfiguration configuration) {
        String path = configuration.getPath();
        RealmStore store = OPEN.get(path);
        if (store == null) {
            store = new RealmStore(new File(path));
            OPEN.put(path, store);
        }
        return store;
    }

    /**
     * A new start of the library: each store is read again from its file when next opened.
     */
    static synchronized void closeAll() {
        OPEN.clear();
    }

    // transactions

    void begin() {
        writeLock.lock();
        // Nested begin calls are allowed here. The lock is simply re-entered, and only the
        // outermost call takes the rollback snapshot. Realm Java instead throws
        // IllegalStateException when beginTransaction is called on a Realm that is already in a
        // write transaction.
        if (writeLock.getHoldCount() == 1) {
            snapshot = toJson().toString();
        }
    }

    void commit() {
        checkInTransaction();
        try {
            if (writeLock.getHoldCount() == 1) {
                save();
                snapshot = null;
            }
        } finally {
            writeLock.unlock();
        }
    }

    void cancel() {
        checkInTransaction();
        try {
            if (writeLock.getHoldCount() == 1 && snapshot != null) {
                synchronized (this) {
                    tables.clear();
                    fromJson(JsonParser.parseString(snapshot).getAsJsonObject());
                }
                snapshot = null;
            }
        } finally {
            writeLock.unlock();
        }
    }

    boolean inTransaction() {
        return writeLock.isHeldByCurrentThread();
    }

    void checkInTransaction() {
        if (!inTransaction()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // tables

    synchronized List<RealmObject> snapshotOf(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    synchronized <E extends RealmObject> E upsert(E object) {
        checkInTransaction();
        @SuppressWarnings("unchecked")
        E copy = (E) (object.realmStore == this ? object : copyOf(object));
        List<RealmObject> rows = table(copy.getClass());
        Field key = primaryKey(copy.getClass());
        // For a class with no @PrimaryKey field, any object not already in the table is added.
        // Realm Java's copyToRealmOrUpdate instead throws IllegalArgumentException for a class
        // without a primary key.
        if (key != null) {
            Object id = read(key, copy);
            for (int i = 0; i < rows.size(); i++) {
                RealmObject row = rows.get(i);
                if (row == copy) {
                    return copy;
                }
                if (id != null && id.equals(read(key, row))) {
                    row.realmStore = null;
                    rows.set(i, copy);
                    copy.realmStore = this;
                    return copy;
                }
            }
        } else if (rows.contains(copy)) {
            return copy;
        }
        rows.add(copy);
        copy.realmStore = this;
        return copy;
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        List<RealmObject> rows = tables.get(object.getClass());
        if (rows != null) {
            for (Iterator<RealmObject> it = rows.iterator(); it.hasNext(); ) {
                if (it.next() == object) {
                    it.remove();
                    object.realmStore = null;
                    return;
                }
            }
        }
    }

    synchronized void clear(Class<?> clazz) {
        checkInTransaction();
        List<RealmObject> rows = tables.remove(clazz);
        if (rows != null) {
            for (RealmObject row : rows) {
                row.realmStore = null;
            }
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> rows = tables.get(clazz);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(clazz, rows);
        }
        return rows;
    }

    // copies and fields

    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copyOf(E object) {
        return (E) GSON.fromJson(GSON.toJsonTree(object), object.getClass());
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // file

    private synchronized JsonObject toJson() {
        JsonObject root = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject row : entry.getValue()) {
                rows.add(GSON.toJsonTree(row));
            }
            root.add(entry.getKey().getName(), rows);
        }
        return root;
    }

    private void fromJson(JsonObject root) {
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            Class<?> clazz;
            try {
                clazz = Class.forName(entry.getKey());
            } catch (ClassNotFoundException e) {
                continue;
            }
            List<RealmObject> rows = table(clazz);
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                RealmObject row = (RealmObject) GSON.fromJson(element, clazz);
                row.realmStore = this;
                rows.add(row);
            }
        }
    }

    private synchronized void load() {
        if (!file.isFile()) {
            return;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            fromJson(JsonParser.parseReader(reader).getAsJsonObject());
        } catch (Exception e) {
            // A file that can't be read or parsed opens here as an empty store, whereas Realm Java
            // fails to open a damaged file.
            tables.clear();
        }
    }

    private synchronized void save() {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            GSON.toJson(toJson(), writer);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IllegalStateException("Could not write " + file);
            }
        }
    }
}
