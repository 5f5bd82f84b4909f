// Stands in for xUtils' database exception (com.lidroid.xutils.exception), which no registry serves.
package com.lidroid.xutils.exception;

/**
 * A database read or write failed.
 */
public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
