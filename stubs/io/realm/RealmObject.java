// Stands in for Realm Java's io.realm.RealmObject: the base of stored tables. An object is managed
// once it sits in a RealmStore; a plain new object is unmanaged.
package io.realm;

public abstract class RealmObject {

    transient RealmStore realmStore;

    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        realmStore.checkInTransaction();
        realmStore.remove(this);
    }
}
