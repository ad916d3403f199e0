// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
// Live like Realm's results: the query runs again whenever the store has changed since the last read.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> items;
    private long version = -1;

    RealmResults(Realm realm, RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.realm = realm;
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    @SuppressWarnings("unchecked")
    private List<E> current() {
        long now = query.version();
        if (items == null || version != now) {
            List<E> found = query.evaluate();
            if (sortField != null && !found.isEmpty()) {
                Field field = Realm.field(query.clazz, sortField);
                Comparator<E> order = (a, b) -> {
                    Comparable<Object> x = (Comparable<Object>) Realm.read(a, field);
                    Object y = Realm.read(b, field);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : -1) : 1;
                    }
                    return x.compareTo(y);
                };
                found.sort(sortOrder == Sort.DESCENDING ? order.reversed() : order);
            }
            items = found;
            version = now;
        }
        return items;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    /** Iterates over a snapshot, so deleting while iterating is safe, as with Realm's iterators. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(current()).iterator();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    /**
     * The field name is not checked here. It is first looked up when the results are read, and not
     * at all while they are empty. A field that is not Comparable fails with ClassCastException
     * while sorting. Realm checks the field when sort is called and throws
     * IllegalArgumentException for an unknown or unsortable field.
     */
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        realm.checkOpen();
        return new RealmResults<>(realm, query, fieldName, sortOrder);
    }

    public boolean deleteAllFromRealm() {
        realm.checkWrite();
        List<E> all = new ArrayList<>(current());
        for (E object : all) {
            Realm.deleteManaged(object);
        }
        return !all.isEmpty();
    }
}
