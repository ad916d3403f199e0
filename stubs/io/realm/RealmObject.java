// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /** Removes this stored object; a write transaction must be open on this thread. */
    public final void deleteFromRealm() {
        Realm.deleteManaged(this);
    }
}
