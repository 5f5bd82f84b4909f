// Stands in for xUtils' query builder (com.lidroid.xutils.db.sqlite), which no registry serves.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A query on one model class: conditions joined with AND, and an order. Values are bound as
 * parameters.
 */
public class Selector {

    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private String orderBy;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /** @param op one of = != <> < > <= >= LIKE */
    public Selector where(String columnName, String op, Object value) {
        where.setLength(0);
        args.clear();
        return and(columnName, op, value);
    }

    public Selector and(String columnName, String op, Object value) {
        String operator = op.trim().toUpperCase();
        // Any other operator throws in this stub, unlike xUtils, whose WhereBuilder also accepts
        // IN, NOT IN, BETWEEN and NOT BETWEEN.
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("Unsupported operator: " + op);
        }
        if (where.length() > 0) {
            where.append(" AND ");
        }
        if (value == null) {
            where.append(quote(columnName)).append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append(quote(columnName)).append(' ').append(operator).append(" ?");
            args.add(String.valueOf(value));
        }
        return this;
    }

    /** Ascending order of the column. */
    public Selector orderBy(String columnName) {
        orderBy = quote(columnName);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The statement for the given table, with {@link #getArgs()} to bind. */
    public String toSql(String tableName) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(tableName));
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }

    /** Quotes a table or column name. */
    public static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}
