// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
// Conditions are joined with AND; or() starts a new alternative, so "a or b c" means a || (b && c), as in Realm.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    final Class<E> clazz;
    private final List<List<Predicate<Object>>> alternatives = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        alternatives.add(new ArrayList<>());
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        Field field = Realm.field(clazz, fieldName);
        return add(o -> {
            Object v = Realm.read(o, field);
            if (v == null || value == null) {
                return v == value;
            }
            return casing == Case.INSENSITIVE ? v.toString().equalsIgnoreCase(value) : v.equals(value);
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalNumber(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalNumber(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        Field field = Realm.field(clazz, fieldName);
        return add(o -> java.util.Objects.equals(Realm.read(o, field), value));
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        Field field = Realm.field(clazz, fieldName);
        return add(o -> {
            Object v = Realm.read(o, field);
            if (v == null || value == null) {
                return false;
            }
            return casing == Case.INSENSITIVE
                    ? v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT))
                    : v.toString().contains(value);
        });
    }

    public RealmQuery<E> or() {
        alternatives.add(new ArrayList<>());
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkOpen();
        return new RealmResults<>(realm, this, null, Sort.ASCENDING);
    }

    public E findFirst() {
        List<E> found = evaluate();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return evaluate().size();
    }

    /** Largest value of a numeric field, or null when nothing matches. */
    public Number max(String fieldName) {
        // A field whose values are not numbers fails only at the cast below, with
        // ClassCastException, and only once a matching object holds a non-null value. Realm
        // rejects such a field with IllegalArgumentException even when nothing matches.
        Field field = Realm.field(clazz, fieldName);
        Number max = null;
        for (E object : evaluate()) {
            Number value = (Number) Realm.read(object, field);
            if (value != null && (max == null || Double.compare(value.doubleValue(), max.doubleValue()) > 0)) {
                max = value;
            }
        }
        // A float field's maximum comes back as a Double here, whereas Realm returns a Float.
        // Integer fields give a Long both here and in Realm.
        if (max instanceof Float || max instanceof Double) {
            return max.doubleValue();
        }
        return max == null ? null : (Number) max.longValue();
    }

    private RealmQuery<E> equalNumber(String fieldName, Number value) {
        Field field = Realm.field(clazz, fieldName);
        return add(o -> {
            Object v = Realm.read(o, field);
            if (v == null || value == null) {
                return v == value;
            }
            return v instanceof Number && ((Number) v).longValue() == value.longValue()
                    && ((Number) v).doubleValue() == value.doubleValue();
        });
    }

    private RealmQuery<E> add(Predicate<Object> condition) {
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    /** The stored objects that match, in the order they were stored. */
    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        realm.checkOpen();
        List<E> result = new ArrayList<>();
        synchronized (realm.store) {
            for (Object object : realm.store.table(clazz)) {
                if (matches(object)) {
                    result.add((E) object);
                }
            }
        }
        return result;
    }

    private boolean matches(Object object) {
        for (List<Predicate<Object>> conditions : alternatives) {
            boolean all = true;
            for (Predicate<Object> condition : conditions) {
                if (!condition.test(object)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    long version() {
        synchronized (realm.store) {
            return realm.store.version;
        }
    }
}
