// Stands in for Realm's live results (io.realm); Realm has no native library for this host.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The objects a query matches, read again from the store whenever it has changed, so the list
 * is always current; iterating walks a snapshot. Listeners are told on the registering thread
 * after each commit. Valid while its Realm is open.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final Realm realm;
    final Class<E> type;
    private final RealmQuery.Condition condition;
    private final String sortField;
    private final Sort sortOrder;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    Handler handler;
    private List<E> rows = new ArrayList<>();
    private long readVersion = -1;

    RealmResults(Realm realm, Class<E> type, RealmQuery.Condition condition, String sortField, Sort sortOrder) {
        this.realm = realm;
        this.type = type;
        this.condition = condition;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    /**
     * Nothing here checks the calling thread or whether the Realm was closed, so reads keep
     * working in both cases; Realm throws IllegalStateException when results are read from another
     * thread or after close.
     */
    private synchronized List<E> rows() {
        long version = realm.store.version();
        if (version != readVersion) {
            List<E> matches = new ArrayList<>();
            for (E o : realm.store.all(type)) {
                if (condition.matches(o)) {
                    matches.add(o);
                }
            }
            if (sortField != null) {
                final Field field = Store.field(type, sortField);
                final int sign = sortOrder == Sort.DESCENDING ? -1 : 1;
                Collections.sort(matches, new Comparator<E>() {
                    @Override
                    public int compare(E x, E y) {
                        Object a = Store.get(field, x);
                        Object b = Store.get(field, y);
                        if (a == null || b == null) {
                            return sign * ((a == null ? 0 : 1) - (b == null ? 0 : 1));
                        }
                        return sign * RealmQuery.order(a, b);
                    }
                });
            }
            rows = matches;
            readVersion = version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort order) {
        Store.field(type, fieldName);
        return new RealmResults<>(realm, type, condition, fieldName, order);
    }

    /** @throws IndexOutOfBoundsException when empty */
    public E first() {
        return get(0);
    }

    public E first(E defaultValue) {
        List<E> r = rows();
        return r.isEmpty() ? defaultValue : r.get(0);
    }

    /** @throws IndexOutOfBoundsException when empty */
    public E last() {
        return get(size() - 1);
    }

    public E last(E defaultValue) {
        List<E> r = rows();
        return r.isEmpty() ? defaultValue : r.get(r.size() - 1);
    }

    /** Removes every object in the results from the store; needs a write transaction. */
    public boolean deleteAllFromRealm() {
        realm.checkInTransaction();
        List<E> r = new ArrayList<>(rows());
        for (E o : r) {
            realm.store.delete(o);
        }
        return !r.isEmpty();
    }

    public void deleteFromRealm(int location) {
        realm.checkInTransaction();
        realm.store.delete(get(location));
    }

    /** @return the largest value of the numeric field, or null when empty */
    public Number max(String fieldName) {
        Field field = Store.field(type, fieldName);
        Object best = null;
        for (E o : rows()) {
            Object v = Store.get(field, o);
            if (v != null && (best == null || RealmQuery.order(v, best) > 0)) {
                best = v;
            }
        }
        return best == null ? null : RealmQuery.isIntegral(best) ? (Number) ((Number) best).longValue()
                : (Number) ((Number) best).doubleValue();
    }

    public Number sum(String fieldName) {
        Field field = Store.field(type, fieldName);
        long whole = 0;
        double fraction = 0;
        boolean integral = true;
        for (E o : rows()) {
            Object v = Store.get(field, o);
            if (v == null) {
                continue;
            }
            if (RealmQuery.isIntegral(v)) {
                whole += ((Number) v).longValue();
            } else {
                integral = false;
                fraction += ((Number) v).doubleValue();
            }
        }
        // With no rows or only null values this returns a Long zero, even for a double or float
        // field; Realm returns a Double for a floating-point field in that case.
        return integral ? (Number) whole : (Number) (whole + fraction);
    }

    /** @throws IllegalStateException on a thread without a Looper */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (Looper.myLooper() == null) {
            throw new IllegalStateException("Can't register a listener from a thread without a Looper.");
        }
        synchronized (this) {
            if (handler == null) {
                handler = new Handler(Looper.myLooper());
                realm.store.watch(this);
            }
        }
        // A null listener is stored here and fails only when a commit tells it of a change; Realm
        // rejects a null listener with IllegalArgumentException.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
    }

    void notifyListeners() {
        if (!isValid()) {
            return;
        }
        for (RealmChangeListener<RealmResults<E>> listener : listeners) {
            listener.onChange(this);
        }
    }
}
