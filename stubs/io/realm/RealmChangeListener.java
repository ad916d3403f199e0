// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
// The app's listeners override onChange() without the changed object (the shrunk build dropped that
// unused parameter), so onChange() has none here. Called after each commit on the store.
package io.realm;

public interface RealmChangeListener<T> {
    void onChange();
}
