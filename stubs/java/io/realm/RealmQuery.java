// Stands in for Realm's queries (io.realm); Realm has no native library for this host.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Conditions on the stored fields of one class; a field name may follow links
 * ("imUser.imUserID"). Conditions are joined with AND; or() starts an alternative, and
 * beginGroup()/endGroup() bracket a part. Numbers compare by value whatever their boxed type.
 */
public class RealmQuery<E extends RealmObject> {

    interface Condition {

        boolean matches(Object object);
    }

    /** Alternatives (OR) of conjunctions (AND). */
    private static final class Group implements Condition {

        final List<List<Condition>> alternatives = new ArrayList<>();

        Group() {
            alternatives.add(new ArrayList<Condition>());
        }

        @Override
        public boolean matches(Object object) {
            for (List<Condition> all : alternatives) {
                boolean ok = true;
                for (Condition c : all) {
                    if (!c.matches(object)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) {
                    return true;
                }
            }
            return false;
        }
    }

    private final Realm realm;
    final Class<E> type;
    private final List<Group> groups = new ArrayList<>();
    private String sortField;
    private Sort sortOrder = Sort.ASCENDING;

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.type = type;
        groups.add(new Group());
    }

    private RealmQuery<E> add(Condition condition) {
        Group current = groups.get(groups.size() - 1);
        current.alternatives.get(current.alternatives.size() - 1).add(condition);
        return this;
    }

    private Object value(Object object, Field[] path) {
        return Store.get(path, object);
    }

    public RealmQuery<E> equalTo(String fieldName, final Object value) {
        final Field[] field = Store.path(type, fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return same(value(object, field), value);
            }
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, final Object value) {
        final Field[] field = Store.path(type, fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                return !same(value(object, field), value);
            }
        });
    }

    /**
     * An empty array makes this condition match nothing in this stub; Realm instead throws
     * IllegalArgumentException when no values are given.
     */
    public RealmQuery<E> in(String fieldName, final Object[] values) {
        final Field[] field = Store.path(type, fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object v = value(object, field);
                for (Object candidate : values) {
                    if (same(v, candidate)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, Object value) {
        return compare(fieldName, value, 1, false);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Object value) {
        return compare(fieldName, value, 1, true);
    }

    public RealmQuery<E> lessThan(String fieldName, Object value) {
        return compare(fieldName, value, -1, false);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Object value) {
        return compare(fieldName, value, -1, true);
    }

    private RealmQuery<E> compare(String fieldName, final Object value, final int sign, final boolean orEqual) {
        final Field[] field = Store.path(type, fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object v = value(object, field);
                if (v == null || value == null) {
                    return false;
                }
                int c = order(v, value);
                return c * sign > 0 || (orEqual && c == 0);
            }
        });
    }

    /**
     * On a primitive field, whose boxed value is never null, this just matches nothing in this
     * stub; Realm throws IllegalArgumentException for isNull on a field that cannot hold null.
     */
    public RealmQuery<E> isNull(String fieldName) {
        return equalTo(fieldName, null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        return notEqualTo(fieldName, null);
    }

    /**
     * Any field type is accepted here and compared through toString, so a number field can match
     * its digits; Realm allows contains only on String fields and throws IllegalArgumentException
     * otherwise.
     */
    public RealmQuery<E> contains(String fieldName, final String text) {
        final Field[] field = Store.path(type, fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object object) {
                Object v = value(object, field);
                return v != null && v.toString().contains(text);
            }
        });
    }

    /** Starts an alternative to the conditions before it, within the current group. */
    public RealmQuery<E> or() {
        groups.get(groups.size() - 1).alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> beginGroup() {
        groups.add(new Group());
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() == 1) {
            throw new IllegalStateException("endGroup() without beginGroup()");
        }
        return add(groups.remove(groups.size() - 1));
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort order) {
        Store.field(type, fieldName);
        sortField = fieldName;
        sortOrder = order;
        return this;
    }

    /** The matching objects, kept up to date as the store changes. */
    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, type, groups.get(0), sortField, sortOrder);
    }

    /** @return the first matching object, or null */
    public E findFirst() {
        List<E> found = findAll();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return findAll().size();
    }

    /** @return the largest value of the numeric field among the matches, or null when none */
    public Number max(String fieldName) {
        return findAll().max(fieldName);
    }

    public Number sum(String fieldName) {
        return findAll().sum(fieldName);
    }

    /** Equality with numbers compared by value. */
    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return order(a, b) == 0;
        }
        return a.equals(b);
    }

    /** Ordering of two non-null values of one kind; numbers by value. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static int order(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (isIntegral(a) && isIntegral(b)) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return ((Comparable) a).compareTo(b);
    }

    static boolean isIntegral(Object n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }
}
