// Part of the in-memory stand-in for Realm (io.realm); Realm has no native library for this host.
package io.realm;

import android.os.Handler;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The objects of one configuration, by class, in insertion order. One write transaction at a
 * time; a commit bumps the version, which live results compare against, and tells every live
 * result's listeners, since changes made through managed objects' setters are not seen one by one.
 */
final class Store {

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Class<?>, List<RealmObject>> objects = new HashMap<>();
    private final List<WeakReference<RealmResults<?>>> watched = new ArrayList<>();
    private long version;

    static synchronized Store named(String name) {
        Store store = STORES.get(name);
        if (store == null) {
            store = new Store();
            STORES.put(name, store);
        }
        return store;
    }

    synchronized long version() {
        return version;
    }

    /** A copy of the stored objects of the class. */
    @SuppressWarnings("unchecked")
    synchronized <E> List<E> all(Class<E> type) {
        List<RealmObject> list = objects.get(type);
        return list == null ? new ArrayList<E>() : new ArrayList<>((List<E>) list);
    }

    /** Stores the object's values: into the stored object with its primary key, or a new one. */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E upsert(E object, boolean update, Map<Object, Object> done) {
        if (object.store == this) {
            return object;
        }
        Object seen = done.get(object);
        if (seen != null) {
            return (E) seen;
        }
        Class<?> type = object.getClass();
        Field key = primaryKey(type);
        E target = null;
        if (key != null) {
            target = (E) find(type, key, get(key, object));
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + get(key, object));
            }
        }
        if (target == null) {
            target = (E) newInstance(type);
            target.store = this;
            List<RealmObject> list = objects.get(type);
            if (list == null) {
                list = new ArrayList<>();
                objects.put(type, list);
            }
            list.add(target);
        }
        done.put(object, target);
        for (Field f : storedFields(type)) {
            Object value = get(f, object);
            if (value instanceof RealmObject) {
                value = upsert((RealmObject) value, true, done);
            }
            set(f, target, value);
        }
        version++;
        return target;
    }

    synchronized void delete(RealmObject object) {
        List<RealmObject> list = objects.get(object.getClass());
        if (list != null && list.remove(object)) {
            object.deleted = true;
            version++;
        }
    }

    synchronized void deleteAll(Class<?> type) {
        List<RealmObject> list = objects.remove(type);
        if (list != null) {
            for (RealmObject o : list) {
                o.deleted = true;
            }
            version++;
        }
    }

    /** A detached copy of a managed object and the managed objects it links to. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copyOf(E object, Map<Object, Object> done) {
        Object seen = done.get(object);
        if (seen != null) {
            return (E) seen;
        }
        E copy = (E) newInstance(object.getClass());
        done.put(object, copy);
        for (Field f : storedFields(object.getClass())) {
            Object value = get(f, object);
            if (value instanceof RealmObject && ((RealmObject) value).store != null) {
                value = copyOf((RealmObject) value, done);
            }
            set(f, copy, value);
        }
        return copy;
    }

    static Map<Object, Object> identityMap() {
        return new IdentityHashMap<>();
    }

    synchronized void watch(RealmResults<?> results) {
        watched.add(new WeakReference<RealmResults<?>>(results));
    }

    /** Ends a write: a new version, and each live result's listeners told on their thread. */
    void commit() {
        final List<RealmResults<?>> toTell = new ArrayList<>();
        synchronized (this) {
            version++;
            for (Iterator<WeakReference<RealmResults<?>>> it = watched.iterator(); it.hasNext(); ) {
                RealmResults<?> results = it.next().get();
                if (results == null) {
                    it.remove();
                } else {
                    toTell.add(results);
                }
            }
        }
        for (final RealmResults<?> results : toTell) {
            Handler handler = results.handler;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        results.notifyListeners();
                    }
                });
            }
        }
    }

    private RealmObject find(Class<?> type, Field key, Object value) {
        List<RealmObject> list = objects.get(type);
        if (list != null) {
            for (RealmObject o : list) {
                if (RealmQuery.same(get(key, o), value)) {
                    return o;
                }
            }
        }
        return null;
    }

    private static Field primaryKey(Class<?> type) {
        for (Field f : storedFields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) {
                return f;
            }
        }
        return null;
    }

    /** The non-static fields not marked {@link Ignore}, of the class and its superclasses below RealmObject. */
    static synchronized List<Field> storedFields(Class<?> type) {
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic() && !f.isAnnotationPresent(Ignore.class)) {
                        f.setAccessible(true);
                        fields.add(f);
                    }
                }
            }
            FIELDS.put(type, fields);
        }
        return fields;
    }

    /** The stored field of the class with this name. */
    static Field field(Class<?> type, String name) {
        for (Field f : storedFields(type)) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + type.getSimpleName());
    }

    /** The fields along a dotted path of links, e.g. "imUser.imUserID". */
    static Field[] path(Class<?> type, String name) {
        String[] names = name.split("\\.");
        Field[] path = new Field[names.length];
        for (int i = 0; i < names.length; i++) {
            path[i] = field(type, names[i]);
            type = path[i].getType();
        }
        return path;
    }

    /** The value at the end of the path, or null where a link is null. */
    static Object get(Field[] path, Object o) {
        for (Field f : path) {
            if (o == null) {
                return null;
            }
            o = get(f, o);
        }
        return o;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object newInstance(Class<?> type) {
        try {
            java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type.getName() + " needs a no-argument constructor", e);
        }
    }
}
