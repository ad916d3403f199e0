// In-memory stand-in for Realm, because Realm's native library cannot run on a JVM.
// A plain ArrayList; the lists inside stored objects are marked managed.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    boolean managed;

    public RealmList() {
    }

    public E first() {
        if (isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return get(0);
    }

    /** Deletes every object of this stored list from the Realm and empties the list. */
    public void deleteAllFromRealm() {
        if (!managed) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        for (E object : new ArrayList<>(this)) {
            Realm.deleteManaged(object);
        }
        clear();
    }
}
