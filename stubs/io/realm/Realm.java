// Stand-in for Realm, because Realm's native library cannot run on a JVM.
// Objects live in plain lists, one store per configuration name. Once Realm.init has given the
// app's context, a store is read from its file in the app's files directory when first opened and
// written back there at each commit (RealmFile), so it outlasts the process as Realm's file does.
package io.realm;

import android.content.Context;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.exceptions.RealmPrimaryKeyConstraintException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Realm implements Closeable {

    public interface Transaction {
        void execute(Realm realm);
    }

    /** The data of one configuration name, shared by every Realm instance opened on it. */
    static final class Store {
        final String name;
        final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
        final Set<Object> managed = Collections.newSetFromMap(new IdentityHashMap<>());
        final List<Realm> open = new ArrayList<>();
        long version;

        Store(String name) {
            this.name = name;
        }

        List<Object> table(Class<?> clazz) {
            return tables.computeIfAbsent(clazz, c -> new ArrayList<>());
        }

        void remove(Object object) {
            List<Object> table = table(object.getClass());
            for (int i = 0; i < table.size(); i++) {
                if (table.get(i) == object) {
                    table.remove(i);
                    break;
                }
            }
            managed.remove(object);
            version++;
        }
    }

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> THREAD_INSTANCES = ThreadLocal.withInitial(HashMap::new);
    private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
    private static RealmConfiguration defaultConfiguration;
    private static File directory;

    final Store store;
    private int refCount;
    private boolean closed;
    private boolean inTransaction;
    private Map<Class<?>, List<Object>> rollback;
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();

    private Realm(Store store) {
        this.store = store;
    }

    // ---- opening and closing

    /** Needs no native code: it sets the default configuration and the folder of the files. */
    public static synchronized void init(Context context) {
        directory = context.getFilesDir();
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration;
        synchronized (Realm.class) {
            configuration = defaultConfiguration;
        }
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /** Like Realm, one instance per thread and configuration, counted: each getInstance needs a close. */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> instances = THREAD_INSTANCES.get();
        // Instances and stores are looked up by file name alone, so two configurations with the
        // same name share one store; unlike Realm, the configurations are not compared and no
        // migration is run here.
        Realm realm = instances.get(configuration.getRealmFileName());
        if (realm == null) {
            Store store;
            synchronized (STORES) {
                store = STORES.computeIfAbsent(configuration.getRealmFileName(), Realm::openStore);
            }
            realm = new Realm(store);
            synchronized (store) {
                store.open.add(realm);
            }
            instances.put(configuration.getRealmFileName(), realm);
        }
        realm.refCount++;
        return realm;
    }

    private static Store openStore(String name) {
        Store store = new Store(name);
        File file = file(name);
        if (file != null && file.exists()) {
            try {
                RealmFile.load(store, file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("The Realm file " + file + " holds an unknown class", e);
            }
        }
        return store;
    }

    private static synchronized File file(String name) {
        return directory == null ? null : new File(directory, name);
    }

    @Override
    public void close() {
        if (closed || --refCount > 0) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        closed = true;
        listeners.clear();
        synchronized (store) {
            store.open.remove(this);
        }
        THREAD_INSTANCES.get().remove(store.name, this);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * Realm throws here on a thread without a Looper; this stub takes the listener on any thread.
     */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        checkOpen();
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        listeners.add(listener);
    }

    // ---- transactions

    public void beginTransaction() {
        // Realm blocks here until a write transaction on another thread ends; this stub lets two
        // threads hold transactions on the same store at once, each with its own rollback
        // snapshot.
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + store.name);
        }
        synchronized (store) {
            rollback = new LinkedHashMap<>();
            for (Map.Entry<Class<?>, List<Object>> e : store.tables.entrySet()) {
                rollback.put(e.getKey(), new ArrayList<>(e.getValue()));
            }
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        rollback = null;
        List<RealmChangeListener<Realm>> toNotify = new ArrayList<>();
        synchronized (store) {
            store.version++;
            for (Realm realm : store.open) {
                toNotify.addAll(realm.listeners);
            }
            File file = file(store.name);
            if (file != null) {
                try {
                    RealmFile.save(store, file);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        // Unlike Realm, which delivers notifications on each instance's own Looper thread after
        // the commit, these listeners, including those of instances opened on other threads, run
        // synchronously on the committing thread.
        for (RealmChangeListener<Realm> listener : toNotify) {
            listener.onChange();
        }
    }

    /** Undoes the objects added and deleted since beginTransaction (field changes on stored objects stay). */
    public void cancelTransaction() {
        checkInTransaction();
        inTransaction = false;
        synchronized (store) {
            store.tables.clear();
            store.tables.putAll(rollback);
            store.managed.clear();
            for (List<Object> table : store.tables.values()) {
                store.managed.addAll(table);
            }
            store.version++;
        }
        rollback = null;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (Throwable e) {
            if (isInTransaction()) {
                cancelTransaction();
            }
            throw e;
        }
        if (isInTransaction()) {
            commitTransaction();
        }
    }

    // ---- writing

    public <E extends RealmModel> E copyToRealm(E object, ImportFlag... flags) {
        checkWrite();
        return copy(object, false);
    }

    public <E extends RealmModel> E copyToRealmOrUpdate(E object, ImportFlag... flags) {
        checkWrite();
        // A class without a @PrimaryKey field is simply inserted by copy here, while Realm's
        // copyToRealmOrUpdate throws IllegalArgumentException for such a class.
        return copy(object, true);
    }

    public void insert(RealmModel object) {
        checkWrite();
        copy(object, false);
    }

    public void insertOrUpdate(RealmModel object) {
        checkWrite();
        copy(object, true);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        checkWrite();
        for (RealmModel object : objects) {
            copy(object, true);
        }
    }

    // ---- reading

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    // ---- internals shared by the other stand-in classes

    void checkOpen() {
        // Only closing is checked; Realm also throws when an instance is used from a thread other
        // than the one that opened it, which this stub never checks.
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changes cannot be committed: Not in a write transaction.");
        }
    }

    void checkWrite() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    /** Deletes a stored object; the caller's thread must have a write transaction open on its store. */
    static void deleteManaged(Object object) {
        Store owner = null;
        synchronized (STORES) {
            for (Store store : STORES.values()) {
                synchronized (store) {
                    if (store.managed.contains(object)) {
                        owner = store;
                        break;
                    }
                }
            }
        }
        if (owner == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        }
        Realm realm = THREAD_INSTANCES.get().get(owner.name);
        if (realm == null) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
        realm.checkWrite();
        synchronized (owner) {
            owner.remove(object);
        }
    }

    /** Stores a copy of object (and of the objects it links to), or updates the stored object with its primary key. */
    @SuppressWarnings("unchecked")
    private <E> E copy(E object, boolean update) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        synchronized (store) {
            E result = (E) copy(object, update, new IdentityHashMap<>());
            store.version++;
            return result;
        }
    }

    private Object copy(Object object, boolean update, Map<Object, Object> done) {
        if (store.managed.contains(object)) {
            return object;
        }
        Object target = done.get(object);
        if (target != null) {
            return target;
        }
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        if (key != null) {
            Object keyValue = read(object, key);
            for (Object stored : store.table(clazz)) {
                if (Objects.equals(read(stored, key), keyValue)) {
                    if (!update) {
                        throw new RealmPrimaryKeyConstraintException("Attempting to create an object of type '"
                                + clazz.getSimpleName() + "' with an existing primary key value '" + keyValue + "'.");
                    }
                    target = stored;
                    break;
                }
            }
        }
        if (target == null) {
            target = newInstance(clazz);
            store.table(clazz).add(target);
            store.managed.add(target);
        }
        done.put(object, target);
        for (Field field : fields(clazz)) {
            Object value = read(object, field);
            if (value instanceof RealmModel) {
                value = copy(value, update, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object element : (RealmList<?>) value) {
                    list.add(element instanceof RealmModel ? copy(element, update, done) : element);
                }
                list.managed = true;
                value = list;
            }
            write(target, field, value);
        }
        return target;
    }

    static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    /** The stored fields of a model class: not static, transient or @Ignore. */
    static List<Field> fields(Class<?> clazz) {
        return FIELDS.computeIfAbsent(clazz, c -> {
            List<Field> result = new ArrayList<>();
            for (Class<?> k = c; k != null && k != RealmObject.class && k != Object.class; k = k.getSuperclass()) {
                for (Field f : k.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    result.add(f);
                }
            }
            return result;
        });
    }

    static Field field(Class<?> clazz, String name) {
        for (Field f : fields(clazz)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    static Object read(Object object, Field field) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Object object, Field field, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
