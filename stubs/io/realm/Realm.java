// Stands in for Realm Java (io.realm.Realm), whose native library loads only on devices: the
// objects of each configuration are kept in memory and in a JSON file under the app's files
// folder (RealmStore), with write transactions that are committed or rolled back.
package io.realm;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Realm implements Closeable {

    static volatile File filesDir;
    final RealmStore store;

    private Realm(RealmConfiguration configuration) {
        this.store = RealmStore.open(configuration);
    }

    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        filesDir = app.getFilesDir();
        RealmStore.closeAll();
    }

    /**
     * Unlike Realm Java, which hands back a cached, reference-counted instance for each thread,
     * every call here builds a new Realm, and all Realms of one configuration share a single
     * RealmStore.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return new Realm(configuration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    public void cancelTransaction() {
        store.cancel();
    }

    public boolean isInTransaction() {
        return store.inTransaction();
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public void insertOrUpdate(RealmObject object) {
        store.checkInTransaction();
        store.upsert(object);
    }

    public void insertOrUpdate(Collection<? extends RealmObject> objects) {
        store.checkInTransaction();
        for (RealmObject object : objects) {
            store.upsert(object);
        }
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        store.checkInTransaction();
        return store.upsert(object);
    }

    public void delete(Class<? extends RealmObject> clazz) {
        store.clear(clazz);
    }

    /**
     * Realm Java throws IllegalArgumentException for an object that is not managed, but this stub
     * copies any object through Gson, whether it is managed or not.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return RealmStore.copyOf(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) {
            copies.add(RealmStore.copyOf(object));
        }
        return copies;
    }

    /**
     * Done with this instance; the store stays open for the others of its configuration.
     */
    @Override
    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
