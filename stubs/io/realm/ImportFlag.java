// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
// Accepted and ignored by the copy methods.
package io.realm;

public enum ImportFlag {
    CHECK_SAME_VALUES_BEFORE_SET
}
