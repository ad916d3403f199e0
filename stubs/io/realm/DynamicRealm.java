// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
// The in-memory store needs no schema; this one only records class and field names so that a
// RealmMigration can run against it.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    private DynamicRealm() {
    }

    /** Starts with an empty schema; the in-memory store has no file to read one from. */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm();
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
