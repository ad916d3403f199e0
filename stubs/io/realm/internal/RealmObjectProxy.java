// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
// The stand-in stores plain model objects, so nothing implements this interface.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
