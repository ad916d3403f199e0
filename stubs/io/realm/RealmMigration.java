// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
// Real Realm passes a third argument, newVersion; the app's DatabaseMigration (from a shrunk build
// that dropped the unused parameter) implements this two-argument form.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion);
}
