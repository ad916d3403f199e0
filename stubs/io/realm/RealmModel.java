// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
package io.realm;

public interface RealmModel {
}
