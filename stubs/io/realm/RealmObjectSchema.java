// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
// Keeps only field names; types and attributes are accepted but not enforced.
package io.realm;

import java.util.LinkedHashSet;
import java.util.Set;

public class RealmObjectSchema {
    private final String className;
    private final Set<String> fields = new LinkedHashSet<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public boolean hasField(String fieldName) {
        return fields.contains(fieldName);
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        addName(fieldName);
        return this;
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        if (objectSchema == null) {
            throw new IllegalArgumentException("A non-null RealmObjectSchema must be provided");
        }
        addName(fieldName);
        return this;
    }

    public RealmObjectSchema removeField(String fieldName) {
        checkExists(fieldName);
        fields.remove(fieldName);
        return this;
    }

    public RealmObjectSchema renameField(String currentFieldName, String newFieldName) {
        checkExists(currentFieldName);
        addName(newFieldName);
        fields.remove(currentFieldName);
        return this;
    }

    /**
     * Calling this again for a field that already has an index is accepted here, whereas Realm
     * throws IllegalStateException when the field is already indexed.
     */
    public RealmObjectSchema addIndex(String fieldName) {
        checkExists(fieldName);
        return this;
    }

    private void addName(String fieldName) {
        if (!fields.add(fieldName)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
        }
    }

    private void checkExists(String fieldName) {
        if (!fields.contains(fieldName)) {
            throw new IllegalArgumentException("Field name doesn't exist on object '" + className + "': " + fieldName);
        }
    }
}
